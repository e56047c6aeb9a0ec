// Stand-in for the Miretra platform class Actuation: the children, elements or text strings.
package com.miretra.core.nlp.text;

import java.util.Vector;

public class Actuation extends Vector<Object>
{
}
