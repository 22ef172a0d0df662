/*
 * Plain record for one SaveOptions row; option maps to the oKey column.
 */
package com.belletia.grid4artists;

class SaveOptions
{
    public String soId = "";
    public String sid = "";
    public int option;
    public double value;
}
