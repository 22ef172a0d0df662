package com.belletia.grid4artists;

import java.util.List;

interface SaveDao
{
    void insert(Save... saves);

    void delete(Save save);

    void update(Save... saves);

    /**
     * Returns every row, newest lastUpdated first.
     */
    List<Save> getNewestFirst();
}
