// Stand-in for the Miretra platform class XmlActuation: an XML element whose children (this
// Vector) are elements or text.
package com.miretra.core.nlp.text.action;

import com.miretra.core.nlp.text.Actuation;
import com.miretra.core.nlp.text.ChainID;
import com.miretra.core.nlp.text.Claim;
import com.miretra.core.nlp.text.TokenizedText;

import java.util.LinkedList;
import java.util.Vector;
import java.util.function.Predicate;

public class XmlActuation extends Actuation
{
    private String tag;
    private String uri;
    private Claim claim;
    private ChainID chainID;

    public XmlActuation()
    {
    }

    public XmlActuation(String tag)
    {
        this.tag = tag;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getUri()
    {
        return uri;
    }

    public void setClaim(Claim claim)
    {
        this.claim = claim;
    }

    public ChainID getChainID()
    {
        return chainID;
    }

    public void setChainID(ChainID chainID)
    {
        this.chainID = chainID;
    }

    /** Adds a text child that toString writes as CDATA. */
    public void addCData(String text)
    {
        add(new CData(text));
    }

    /** The element's own text children, joined. */
    public TokenizedText getText()
    {
        StringBuilder text = new StringBuilder();
        for (Object child : this)
        {
            if (!(child instanceof XmlActuation))
            {
                text.append(child);
            }
        }
        return new TokenizedText(text.toString());
    }

    /** Every element of this subtree with that tag, this element included, in document order. */
    public Vector findXmlElement(String tag)
    {
        Vector found = new Vector();
        collect(e -> tag.equals(e.tag), found);
        return found;
    }

    /** One chain (this element down to the element) per place the element stands. */
    public Vector getXPathTo(XmlActuation element)
    {
        Vector paths = new Vector();
        collectPaths(new LinkedList<>(), e -> e == element, paths);
        return paths;
    }

    /** Chains to every element with that tag and, when uri is not null, that uri. */
    public Vector getXPathTo(String tag, String uri)
    {
        Vector paths = new Vector();
        collectPaths(new LinkedList<>(), e -> tag.equals(e.tag) && (uri == null || uri.equals(e.uri)), paths);
        return paths;
    }

    /** Follows the chain's tags from this element; the element reached, or null. */
    public XmlActuation findXmlElement(LinkedList path)
    {
        if (path.isEmpty() || !sameTag(this, (XmlActuation) path.getFirst()))
        {
            return null;
        }
        XmlActuation current = this;
        for (int i = 1; i < path.size() && current != null; i++)
        {
            current = current.child((XmlActuation) path.get(i));
        }
        return current;
    }

    /**
     * Walks the chain like findXmlElement, adding a childless copy of each missing entry before
     * the first child whose tag comes after the entry's in the template parent, else last.
     */
    public void addElementsInPath(LinkedList path)
    {
        if (path.isEmpty() || !sameTag(this, (XmlActuation) path.getFirst()))
        {
            return;
        }
        XmlActuation current = this;
        for (int i = 1; i < path.size(); i++)
        {
            XmlActuation entry = (XmlActuation) path.get(i);
            XmlActuation next = current.child(entry);
            if (next == null)
            {
                next = entry.shallowClone();
                next.removeAllElements();
                current.add(current.placeOf(entry, (XmlActuation) path.get(i - 1)), next);
            }
            current = next;
        }
    }

    /** The elements reached from this element's children by the slash-separated tags. */
    public Vector findXPath(String path)
    {
        Vector reached = new Vector();
        reached.add(this);
        for (String step : path.split("/"))
        {
            Vector next = new Vector();
            for (Object element : reached)
            {
                for (Object child : (XmlActuation) element)
                {
                    if (child instanceof XmlActuation && step.equals(((XmlActuation) child).tag))
                    {
                        next.add(child);
                    }
                }
            }
            reached = next;
        }
        return reached;
    }

    /** Removes every element with that tag from this subtree; they become a new element's children. */
    public XmlActuation findAndRemoveXml(String tag)
    {
        XmlActuation removed = new XmlActuation();
        removeInto(tag, removed);
        return removed;
    }

    /** Same class, tag and uri, with the same child references. */
    public XmlActuation shallowClone()
    {
        return (XmlActuation) clone();
    }

    /** Elements are nodes of a tree: equal only to themselves. */
    public boolean equals(Object other)
    {
        return this == other;
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }

    /** The element as XML text. */
    public String toString()
    {
        StringBuilder xml = new StringBuilder();
        for (Object child : this)
        {
            if (child instanceof CData)
            {
                xml.append("<![CDATA[").append(child).append("]]>");
            }
            else if (child instanceof XmlActuation)
            {
                xml.append(child);
            }
            else
            {
                xml.append(escape(String.valueOf(child)));
            }
        }
        if (tag == null)
        {
            return xml.toString();
        }
        String start = "<" + tag + (uri == null ? "" : " xmlns=\"" + escape(uri) + "\"");
        return xml.length() == 0 ? start + "/>" : start + ">" + xml + "</" + tag + ">";
    }

    private void collect(Predicate<XmlActuation> match, Vector found)
    {
        if (match.test(this))
        {
            found.add(this);
        }
        for (Object child : this)
        {
            if (child instanceof XmlActuation)
            {
                ((XmlActuation) child).collect(match, found);
            }
        }
    }

    private void collectPaths(LinkedList<XmlActuation> chain, Predicate<XmlActuation> match, Vector paths)
    {
        chain.addLast(this);
        if (match.test(this))
        {
            paths.add(new LinkedList<>(chain));
        }
        for (Object child : this)
        {
            if (child instanceof XmlActuation)
            {
                ((XmlActuation) child).collectPaths(chain, match, paths);
            }
        }
        chain.removeLast();
    }

    private XmlActuation child(XmlActuation entry)
    {
        int index = indexOfTag(entry);
        return index < 0 ? null : (XmlActuation) get(index);
    }

    /** Where an element with the entry's tag goes among the children, in the template's order. */
    private int placeOf(XmlActuation entry, XmlActuation template)
    {
        int entryPlace = template.indexOfTag(entry);
        for (int i = 0; i < size(); i++)
        {
            if (get(i) instanceof XmlActuation && template.indexOfTag((XmlActuation) get(i)) > entryPlace)
            {
                return i;
            }
        }
        return size();
    }

    private int indexOfTag(XmlActuation element)
    {
        for (int i = 0; i < size(); i++)
        {
            if (get(i) instanceof XmlActuation && sameTag((XmlActuation) get(i), element))
            {
                return i;
            }
        }
        return -1;
    }

    private static boolean sameTag(XmlActuation a, XmlActuation b)
    {
        return a.tag != null && a.tag.equals(b.tag);
    }

    private void removeInto(String tag, XmlActuation removed)
    {
        for (int i = 0; i < size(); )
        {
            Object child = get(i);
            if (child instanceof XmlActuation && tag.equals(((XmlActuation) child).tag))
            {
                remove(i);
                removed.add(child);
            }
            else
            {
                if (child instanceof XmlActuation)
                {
                    ((XmlActuation) child).removeInto(tag, removed);
                }
                i++;
            }
        }
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A text child written as CDATA. */
    private static final class CData
    {
        private final String text;

        CData(String text)
        {
            this.text = text;
        }

        public String toString()
        {
            return text;
        }
    }
}
