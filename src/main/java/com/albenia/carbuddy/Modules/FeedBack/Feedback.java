/*
 * Holds one feedback submission: sender name, email, mobile, user id, message text and a creation
 * timestamp. Each field is marked @Expose, and Gson by default uses the capitalised field names as
 * the JSON keys.
 */
package com.albenia.carbuddy.Modules.FeedBack;

import com.google.gson.annotations.Expose;

public class Feedback {
    @Expose
    private String Name;
    @Expose
    private String Email;
    @Expose
    private String Message;
    @Expose
    private String Mobile;
    @Expose
    private String UserId;
    /**
     * A primitive long, so it stays 0 until set; nothing here fixes its unit.
     */
    @Expose
    private long Created_TS;


    public String getName ()
    {
        return Name;
    }

    public void setName (String Name)
    {
        this.Name = Name;
    }

    public String getEmail ()
    {
        return Email;
    }

    public void setEmail (String Email)
    {
        this.Email = Email;
    }

    public String getMessage ()
    {
        return Message;
    }

    public void setMessage (String Message)
    {
        this.Message = Message;
    }

    public String getMobile ()
    {
        return Mobile;
    }

    public void setMobile (String Mobile)
    {
        this.Mobile = Mobile;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public long getCreated_TS() {
        return Created_TS;
    }

    public void setCreated_TS(long created_TS) {
        Created_TS = created_TS;
    }

    @Override
    public String toString()
    {
        // Only Name, Email, Message and Mobile appear here, so UserId and Created_TS never show in
        // this text.
        return "ClassPojo [Name = "+Name+", Email = "+Email+", Message = "+Message+", Mobile = "+Mobile+"]";
    }
}
