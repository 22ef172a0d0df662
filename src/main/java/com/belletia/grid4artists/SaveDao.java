package com.belletia.grid4artists;

import java.util.List;

interface SaveDao
{
    void insert(Save... saves);

    void delete(Save saves);

    void update(Save... saves);

    /**
     * Returns every row, not ten, newest lastUpdated first.
     */
    List<Save> getNext10();
}
