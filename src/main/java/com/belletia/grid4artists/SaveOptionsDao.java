/*
 * Persistence operations on SaveOptions rows, whose SQL is supplied by SaveOptionsDao_Impl.
 */
package com.belletia.grid4artists;

import java.util.List;

interface SaveOptionsDao
{
    void insert(SaveOptions... options);

    int update(SaveOptions... options);

    void deleteId(String id);

    List<SaveOptions> getOption(String id);
}
