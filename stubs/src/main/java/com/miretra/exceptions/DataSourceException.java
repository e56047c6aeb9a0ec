// Stand-in for the Miretra platform class DataSourceException.
package com.miretra.exceptions;

public class DataSourceException extends Exception
{
    public DataSourceException(String message)
    {
        super(message);
    }
}
