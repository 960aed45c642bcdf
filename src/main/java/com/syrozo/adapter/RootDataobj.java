/*
 * Holds one list entry: a name, a URL and optional info, thumbnail, time and type strings, plus
 * selection and download-list flags. It is Serializable, and every string defaults to empty rather
 * than null.
 */
package com.syrozo.adapter;

import java.io.Serializable;

public class RootDataobj implements Serializable
{
    /**
     * Package-private flag, set only by the three- and four-argument constructors.
     */
    boolean isDownLoadList = false;
    public boolean isSelected = false;
	public String name = "";
	public String type = "";
    public String info = "";
    public String thumb = "";
    public String time = "";
    public String url = "";
    /**
     * Starts at -1 and is never changed by any constructor.
     */
    public int ID = -1;


    public RootDataobj(String mName, String mUrl)
    {
        this.name = mName;
        this.url = mUrl;
    }


    public RootDataobj(String mName, String mUrl, boolean isDown)
    {
        this.name = mName;
        this.url = mUrl;
        this.isDownLoadList = isDown;
    }

    public RootDataobj(String mName, String mUrl, boolean isDownLoadList, String mInfo)
    {
        this.name = mName;
        this.url = mUrl;
        this.isDownLoadList = isDownLoadList;
        this.info = mInfo;
    }

    public RootDataobj()
    {

    }
}
