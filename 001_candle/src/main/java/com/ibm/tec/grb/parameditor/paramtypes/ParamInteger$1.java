/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.tec.grb.parameditor.paramtypes;

class ParamInteger$1
{
}
