/*
 * Builds a StateListDrawable from an XML selector read off the classpath: each item tag's true
 * state attributes form a state set, and its drawable attribute names an image under
 * /com/ak/res/drawable/. Names containing ".9" after the first character load through
 * loadNinePatch, which decodes the bitmap and takes its padding from a NinePatchChunk; other names
 * load through loadDrawable. Within one parse, each image name is loaded once and then reused from
 * a cache.
 */
package com.quarelix.nativesdk.adpack.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DrawableUtils
{
    /**
     * Returns null only when filename is not on the classpath; a parser or I/O error returns the
     * list with the items added so far. A null parser is replaced by a new namespace-aware one.
     */
    public static StateListDrawable parseStateList(Context context, XmlPullParser parser, String filename)
    {
    	StateListDrawable sld = new StateListDrawable();
    	InputStream in = null;

        try
        {
            in = DrawableUtils.class.getResourceAsStream(filename);

            if (in != null)
            {
            	if (parser == null)
                {
            		// create a namespace-aware XML parser
                	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    parser = factory.newPullParser();
                }

                parser.setInput(in, "UTF-8");

                int eventType = 0;
                // setInput resets the parser, so this depth is 0 and the loop in practice stops at
                // END_DOCUMENT.
                int stateDepth = parser.getDepth();


                // states of the current item and its drawable
                List<Integer> lst = new ArrayList<Integer>();
                // Not reset between items, so an item without a drawable attribute reuses the
                // previous item's drawable, or null for the first item.
                Drawable state = null;


                HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();

                do
                {
                	eventType = parser.next();

                    if ((eventType == XmlPullParser.END_TAG &&
                        parser.getDepth() <= stateDepth) || eventType == XmlPullParser.END_DOCUMENT)
                    {
                        break;
                    }
                    else if (eventType == XmlPullParser.START_TAG)
                    {
                        String tagName = parser.getName();
                        AttributeSet attributeSet = Xml.asAttributeSet(parser);

                        if (tagName.equals("item")) // 開始
                        {
                            int count = attributeSet.getAttributeCount();

                            // Cleared for each item so that one item's states don't carry into the
                            // next.
                            lst.clear();

                            for (int i=0; i<count; i++)
                            {
                            	String key = attributeSet.getAttributeName(i);
                            	String value = attributeSet.getAttributeValue(i);

                            	// Only these four states with the value true are added; false or
                            	// other states are skipped rather than negated. With a
                            	// namespace-aware parser the names arrive without their android:
                            	// prefix.
                            	if (key.equals("state_window_focused") && value.equals("true"))
                                {
                                    lst.add(android.R.attr.state_window_focused);
                                }
                                else if (key.equals("state_focused") && value.equals("true"))
                                {
                                    lst.add(android.R.attr.state_focused);
                                }
                                else if (key.equals("state_selected") && value.equals("true"))
                                {
                                    lst.add(android.R.attr.state_selected);
                                }
                                else if (key.equals("state_pressed") && value.equals("true"))
                                {
                                    lst.add(android.R.attr.state_pressed);
                                }
                                else if (key.equals("drawable"))
                                {
                                	// drop the 10-character reference prefix
                                	String itemValue = value.substring(10);

                                	// Keyed on the stripped name; a failed load caches null, and
                                	// later items naming the same image get null without a retry.
                                	if (drawableCache.containsKey(itemValue))
                                	{
                                		state = drawableCache.get(itemValue);
                                	}
                                	else
                                	{
                                		// For example, btn.9.png has ".9" at index 3 and loads as
                                		// a nine-patch; a name starting with ".9" gives index 0
                                		// and loads as a plain drawable.
                                		if ( itemValue.indexOf(".9") > 0)
                                    	{
                                			state = DrawableUtils.loadNinePatch(context, "/com/ak/res/drawable/" + itemValue);
                                    	}
                                		else
                                		{
                                			state = DrawableUtils.loadDrawable("/com/ak/res/drawable/" + itemValue);
                                		}


                                		drawableCache.put(itemValue, state);

                                	}
                                }
                            }

                            // An item with no true states yields an empty set, which
                            // StateListDrawable matches for any state; since the first match wins,
                            // such an item hides every item added after it.
                            int[] stateArray = new int[lst.size()];

                            for (int i = 0; i < stateArray.length; i++)
                            {
                            	stateArray[i] = lst.get(i);
                            }

                            sld.addState(stateArray, state);
                        }
                    }
                }
                while (true);

                in.close();
            }
            else
            {
            	sld = null;
            }
        }
        catch (XmlPullParserException e)
        {
        }
        catch (IOException e)
        {
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return sld;
    }

	public static Drawable loadDrawable(String file)
    {
    	Drawable d = null;

    	try
    	{
    		InputStream in = DrawableUtils.class.getResourceAsStream(file);

    		// A failed close prints its trace, but d, already decoded, is still returned.
    		d = Drawable.createFromStream(in, null);

    		if (in != null)
    		{
    			in.close();
    		}
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    	}

        return d;
    }

	/**
	 * Returns null when the resource is missing, the bitmap can't be decoded, or its chunk fails
	 * isNinePatchChunk.
	 */
	public static NinePatchDrawable loadNinePatch(Context context, String filename)
    {
    	NinePatchDrawable d = null;
    	Bitmap bmp = null;
    	InputStream in = null;
		NinePatchChunk chunk = null;

    	try
    	{
    		in = DrawableUtils.class.getResourceAsStream(filename);

    		if (in == null)
    		{
    			return null;
    		}

    		bmp = BitmapFactory.decodeStream(in);

    		in.close();

    		if (bmp == null)
    		{
    			return null;
    		}

    		byte[] chunks = bmp.getNinePatchChunk();

    		 if (NinePatch.isNinePatchChunk(chunks))
    		 {
    			 chunk = NinePatchChunk.fromChunk(chunks);
    			 // The parsed padding becomes the drawable's content padding, while the raw chunk
    			 // bytes are passed unchanged to define the stretch regions.
    			 d = new NinePatchDrawable(context.getResources(), bmp, chunks, chunk.padding, null);
    		 }
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    		d = null;
    	}

    	return d;
    }
}
