/*
 * Fetches web content over HTTP and picks links out of HTML. getStreamContent reads a whole URL
 * into a string, getTargetURLString scans a page's double-quoted strings for the first one
 * containing a search text and cuts out the http URL embedded in it, and copy pipes one stream
 * into another byte by byte. main chains them: it finds a link on a page, downloads that link into
 * a local file with copy, then prints the text of a second URL.
 */
package com.miretra.apps.cruse.serviceProviders;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StreamTokenizer;
import java.net.URL;

/*
 * ScrapeUtil is a utility class for the ScrapeServiceProvider project.
 */

public class ScrapeUtil {
	
	/**
	* Get the content from the specified url.
	*/
    public String getStreamContent(String strURL) {
        
        StringBuffer streamBuffer = new StringBuffer();
        BufferedReader reader = null;
        
        try {
            URL url = new URL(strURL);
           
            reader = 
                new BufferedReader(new InputStreamReader(url.openStream()));
    
            // read() returns each character as an int and -1 at end of stream, which is why c is
            // an int and cast only when appended.
            int c;
    
            while ((c = reader.read()) != -1) {
                streamBuffer.append((char) c);
            }

        } catch (Exception e) {}

        finally {
            // If opening or reading fails, the text gathered so far is still returned, so an
            // unreachable URL yields an empty string.
            try {
                if (reader != null)
                reader.close();
            } catch (Exception e) {}
        }

        return streamBuffer.toString();
    }

	/**
	* Parse the html content and get the real url from the specified search text
	*/
    public String getTargetURLString(URL targetURL, String searchTargetURLString) {

        String token = "";
        
        InputStream inputStream = null;
        OutputStream outputStream = null;
        
        try {
            inputStream = targetURL.openStream();
        
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        
            StreamTokenizer tokenizer = new StreamTokenizer(reader);
            // resetSyntax makes every character ordinary and quoteChar then marks the double
            // quote, so only double-quoted runs come back as tokens, with type '"' and their text
            // in sval, while all other input arrives one character at a time.
            tokenizer.resetSyntax();
            tokenizer.quoteChar('"');
            tokenizer.eolIsSignificant(false);

            int type = 0;

            while (type != StreamTokenizer.TT_EOF) {
                         
                type = tokenizer.nextToken();

                if (type == '"') {
                    
                    token = tokenizer.sval;
                                
                    if (token.indexOf(searchTargetURLString) > -1) {
                        
                        int beginindex = token.indexOf("http://");
                        int endindex = token.indexOf("');");
                                                
                        if (beginindex > 0) {
                            String targetURLString = token.substring(beginindex,
                                endindex > beginindex ? endindex : token.length());
                            return targetURLString;
                        } else {
                            return token;
                        }
                    }
                }
            }

            // Cannot find the match
            return null;
                                                                
        } catch (Exception e) {}

        finally {
            try {
                if (inputStream != null)
                inputStream.close();
                if (outputStream != null)
                outputStream.close();
            } catch (Exception e) {}            
        }

        // Reached only after an exception, returning the last quoted token read, or "" if none was
        // read.
        return token;
    }
    
    /**
     * Copy the content bewteen two streams.
     * 
	 */
    public static void copy(InputStream inputStream, OutputStream outputStream) 
        throws IOException {
       
    	int c;
    	
        // Both streams are closed in the finally block, even when a read or write throws, so
        // callers must not use them afterwards.
        try {
            while ((c = inputStream.read()) != -1)
            outputStream.write(c);
        } finally {
            if (inputStream != null)
            inputStream.close();
            if (outputStream != null)
            outputStream.close();
        }
        return;
    }
    
    /**
     * Testing routine.
     */
	public static void main(String[] args) {
	    InputStream inputStream = null;
	    OutputStream outputStream = null;
	    
	    try {
	        ScrapeUtil util = new ScrapeUtil();
	        
	        URL targetURL = new URL("http://www.mapquest.com/maps/map.adp?searchtype=address&country=US&zipcode=94568");
	        String urlString = util.getTargetURLString(targetURL, "http://mq-mapgend.websys.aol.com:80/");
	        
	        URL url = new URL(urlString);
	        inputStream = url.openStream();  // throws an IOException
	        outputStream = new FileOutputStream("captured.gif");
	        copy(inputStream, outputStream);

            System.out.println(util.getStreamContent("http://headlines.example/xml/headlines.asp?category=WORLD%20News"));
	    } catch (Exception e) { 
	        System.err.println(e);
	        System.err.println("Exception!");
	    } finally {
	        try {
	            inputStream.close();
	            outputStream.close();
	        } catch (Exception e) {}
	    }
	}
}
