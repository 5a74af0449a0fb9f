/*
 * Plain holder for one user record: a user id, an image string, a username, a display name and a
 * decoded bitmap. Each field is read and written through its own getter and setter with no checks,
 * so any of them may be null until it is set.
 */
package ig.forever.lite;

import android.graphics.Bitmap;

public class DataObj {

    private  Bitmap bitmap;
    private String mUserid,mImage,mUsername,mName;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUserid() {
        return mUserid;
    }

    public void setUserid(String mUserid) {
        this.mUserid = mUserid;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }
}
