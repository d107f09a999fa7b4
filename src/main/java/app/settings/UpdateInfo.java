/*
 * Serializable holder for update and maintenance details: a title, a message, a target version, a
 * path, a maintenance flag and a maintenance message, each exposed by a plain getter and setter.
 */
package app.settings;

import java.io.Serializable;

public class UpdateInfo implements Serializable
{

    private String title = "";
    private String message = "";
    /**
     * A fresh instance reports version 385 and maintenance flag 0 until a setter changes them; the
     * string fields start empty rather than null.
     */
    private int version = 385;
    private String path = "";

    private int maintainFlag = 0;
    private String maintainMessage = "";

    public UpdateInfo(){

    }

    public int getMaintainFlag()
    {
        return maintainFlag;
    }
    public String getMaintainMessage()
    {
        return maintainMessage;
    }

    public String getMessage()
    {
        return message;
    }

    public String getPath()
    {
        return path;
    }

    public String getTitle()
    {
        return title;
    }

    public int getVersion()
    {
        return version;
    }

    public void setMaintainFlag(int maintainFlag)
    {
        this.maintainFlag = maintainFlag;
    }

    /**
     * @param maintainMessage the maintainMessage to set
     */
    public void setMaintainMessage(String maintainMessage)
    {
        this.maintainMessage = maintainMessage;
    }

    public void setMessage(String msg)
    {
        this.message = msg;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @param version the ver to set
     */
    public void setVersion(int version)
    {
        this.version = version;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: message prints as msg, version as ver and
        // maintainFlag as maintain, all under the prefix ModelUpdate.
        return "ModelUpdate{" +
                "title='" + title + '\'' +
                ", msg='" + message + '\'' +
                ", ver=" + version +
                ", path='" + path + '\'' +
                ", maintain=" + maintainFlag +
                ", maintainMessage='" + maintainMessage + '\'' +
                '}';
    }
}
