/*
 * Plain in-memory record of one download. Its fields match the columns of the download_history
 * table in DownloadDB, except isSelected and isShow, which have no column. The constructors fill
 * different subsets, and every field they skip keeps the Java default.
 */
package com.ixvivel.mobilebzt.yx.net.download;

/**
 * 下载模型
 */
public class Download {
    /**
     * Corresponds to the AUTOINCREMENT _id column.
     */
    private long id;
    
    /**
     * The table defaults this to -1, but constructors that skip it leave 0.
     */
    private long pid;
    
    private String standardId;
    
    private String name;

    private String url;

    private String path;
    
    /**
     * startPos, endPos, completedSize and size are int, so none can exceed 2147483647.
     */
    private int startPos;
    
    private int endPos;
    
    private String standardSerialnumber; 
    
    private int completedSize;

    private int size;

    /**
     * Stored as an INTEGER column that defaults to 0.
     */
    private int finish;

    private long time;
    
    /**
     * These exist only in memory and start false.
     */
    private boolean isSelected = false;
    private boolean isShow = false;
    
    /**
     * Leaves every field at its default.
     */
    public Download() {
	}
    
    /**
     * Sets positions and sizes but leaves name, finish, time and both flags at their defaults.
     */
    public Download(long id,long pid,String standardId,String standardSerialnumber, String url,
    		String path, int startPos,
			int endPos, int completedSize, int size) {
		super();
		this.id = id;
		this.pid = pid;
		this.standardId = standardId;
		this.standardSerialnumber = standardSerialnumber;
		this.url = url;
		this.path = path;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completedSize = completedSize;
		this.size = size;
	}

	/**
	 * Sets every field.
	 */
	public Download(long id,long pid,String standardId,String standardSerialnumber, String name,
			String url, String path,int startPos,int endPos, int completedSize, int size,
			int finish, long time, boolean isSelected, boolean isShow) {
		super();
		this.id = id;
		this.pid = pid;
		this.standardId = standardId;
		this.standardSerialnumber = standardSerialnumber;
		this.name = name;
		this.url = url;
		this.path = path;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completedSize = completedSize;
		this.size = size;
		this.finish = finish;
		this.time = time;
		this.isSelected = isSelected;
		this.isShow = isShow;
	}

	/**
	 * Sets only id, standardId, name and url, so pid stays 0.
	 */
	public Download(long id, String standardId, String name,
			String url) {
		super();
		this.id = id;
		this.standardId = standardId;
		this.name = name;
		this.url = url;
	}

	/**
	 * Leaves id at 0. Here standardSerialnumber comes after name, while the first two constructors
	 * take it before url; since all are Strings, a swapped call still compiles.
	 */
	public Download(String standardId, String name,
			String standardSerialnumber, String url) {
		super();
		this.standardId = standardId;
		this.name = name;
		this.standardSerialnumber = standardSerialnumber;
		this.url = url;
	}

	public String getStandardSerialnumber() {
		return standardSerialnumber;
	}

	public void setStandardSerialnumber(String standardSerialnumber) {
		this.standardSerialnumber = standardSerialnumber;
	}

	public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(int completedSize) {
        this.completedSize = completedSize;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }
    
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Lists every field, including the two that are not stored.
	 */
	@Override
	public String toString() {
		return "Download [id=" + id + ", pid=" + pid + ", standardId="
				+ standardId + ", standardSerialnumber=" + standardSerialnumber
				+ ", name=" + name + ", url=" + url + ", path=" + path
				+ ", startPos=" + startPos + ", endPos=" + endPos
				+ ", completedSize=" + completedSize + ", size=" + size
				+ ", finish=" + finish + ", time=" + time + ", isSelected="
				+ isSelected + ", isShow=" + isShow + "]";
	}
    
}
