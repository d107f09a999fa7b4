package app.settings;

import java.io.Serializable;

/**
 * The field names are crossed: setMessage/getMessage use the field title, and setTitle/getTitle
 * use the field message. Callers see consistent pairs.
 */
public class UpdateInfo implements Serializable
{

    private String message = "";
    private String title = "";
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

    /**
     * Returns what setMessage stored.
     */
    public String getMessage()
    {
        return title;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Returns what setTitle stored.
     */
    public String getTitle()
    {
        return message;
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
        this.title = msg;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setTitle(String title)
    {
        this.message = title;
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
        // Labels follow the accessor names: "title" prints the value given to setTitle, and "msg"
        // prints the value given to setMessage.
        return "ModelUpdate{" +
                "title='" + message + '\'' +
                ", msg='" + title + '\'' +
                ", ver=" + version +
                ", path='" + path + '\'' +
                ", maintain=" + maintainFlag +
                ", maintainMessage='" + maintainMessage + '\'' +
                '}';
    }
}
