// Stand-in for the Miretra platform class ObjectActuation: an object element of a command.
package com.miretra.core.nlp.text.action;

public class ObjectActuation extends XmlActuation
{
}
