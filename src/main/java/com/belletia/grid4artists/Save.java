/*
 * Plain record for one Save row; timestamp maps to the lastUpdated column.
 */
package com.belletia.grid4artists;

class Save
{
    public String id = "";
    public String uri;
    public long timestamp;
}
