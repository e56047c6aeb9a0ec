// Stand-in for the Miretra platform class SynchronizeResult: the outcome of a synchronize.
package com.miretra.core.converter;

public class SynchronizeResult
{
}
