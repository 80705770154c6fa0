/*
 * Holds fifteen independent string fields and can be flattened into an Android Parcel and rebuilt
 * from one. writeToParcel writes the fields in order 1 to 15. The Parcel constructor reads them
 * back in that same order, and CREATOR is how Android reaches that constructor when rebuilding an
 * instance. The getters and setters are plain assignments and returns with no checks, and any
 * field never set stays null.
 */
package cn.velvedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    /**
     * All fifteen strings start as null. Parcel.writeString and readString carry null through, so
     * a null field comes back as null after a round trip.
     */
    private String fieldString1;
    private String fieldString2;
    private String fieldString3;
    private String fieldString4;
    private String fieldString5;
    private String fieldString6;
    private String fieldString7;
    private String fieldString8;
    private String fieldString9;
    private String fieldString10;
    private String fieldString11;
    private String fieldString12;
    private String fieldString13;
    private String fieldString14;
    private String fieldString15;

    public String getFieldString10() {
        return fieldString10;
    }

    public void setFieldString10(String fieldString10) {
        this.fieldString10 = fieldString10;
    }

    public String getFieldString11() {
        return fieldString11;
    }

    public void setFieldString11(String fieldString11) {
        this.fieldString11 = fieldString11;
    }

    public String getFieldString12() {
        return fieldString12;
    }

    public void setFieldString12(String fieldString12) {
        this.fieldString12 = fieldString12;
    }

    public String getFieldString13() {
        return fieldString13;
    }

    public void setFieldString13(String fieldString13) {
        this.fieldString13 = fieldString13;
    }

    public String getFieldString14() {
        return fieldString14;
    }

    public void setFieldString14(String fieldString14) {
        this.fieldString14 = fieldString14;
    }

    public String getFieldString15() {
        return fieldString15;
    }

    public void setFieldString15(String fieldString15) {
        this.fieldString15 = fieldString15;
    }

    public String getFieldString1() {
        return fieldString1;
    }

    public void setFieldString1(String fieldString1) {
        this.fieldString1 = fieldString1;
    }

    public String getFieldString2() {
        return fieldString2;
    }

    public void setFieldString2(String fieldString2) {
        this.fieldString2 = fieldString2;
    }

    public String getFieldString3() {
        return fieldString3;
    }

    public void setFieldString3(String fieldString3) {
        this.fieldString3 = fieldString3;
    }

    public String getFieldString4() {
        return fieldString4;
    }

    public void setFieldString4(String fieldString4) {
        this.fieldString4 = fieldString4;
    }

    public String getFieldString5() {
        return fieldString5;
    }

    public void setFieldString5(String fieldString5) {
        this.fieldString5 = fieldString5;
    }

    public String getFieldString6() {
        return fieldString6;
    }

    public void setFieldString6(String fieldString6) {
        this.fieldString6 = fieldString6;
    }

    public String getFieldString7() {
        return fieldString7;
    }

    public void setFieldString7(String fieldString7) {
        this.fieldString7 = fieldString7;
    }

    public String getFieldString8() {
        return fieldString8;
    }

    public void setFieldString8(String fieldString8) {
        this.fieldString8 = fieldString8;
    }

    public String getFieldString9() {
        return fieldString9;
    }

    public void setFieldString9(String fieldString9) {
        this.fieldString9 = fieldString9;
    }

    /**
     * Returns 0 because only strings are written, so the parcel contains no file descriptors to
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with User(Parcel). Adding, removing or reordering a
     * field on one side only shifts every later value. For example, dropping fieldString2 here
     * would make the reader put fieldString3's value into fieldString2, and so on down to
     * fieldString15. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fieldString1);
        dest.writeString(this.fieldString2);
        dest.writeString(this.fieldString3);
        dest.writeString(this.fieldString4);
        dest.writeString(this.fieldString5);
        dest.writeString(this.fieldString6);
        dest.writeString(this.fieldString7);
        dest.writeString(this.fieldString8);
        dest.writeString(this.fieldString9);
        dest.writeString(this.fieldString10);
        dest.writeString(this.fieldString11);
        dest.writeString(this.fieldString12);
        dest.writeString(this.fieldString13);
        dest.writeString(this.fieldString14);
        dest.writeString(this.fieldString15);
    }

    /**
     * Leaves every field null. Declaring the Parcel constructor removes the implicit no-argument
     * one, so this one must be written out.
     */
    public User() {
    }

    /**
     * Reads the fields strictly in the order writeToParcel wrote them. Being protected, it is
     * reached by CREATOR and subclasses rather than by arbitrary callers.
     */
    protected User(Parcel in) {
        this.fieldString1 = in.readString();
        this.fieldString2 = in.readString();
        this.fieldString3 = in.readString();
        this.fieldString4 = in.readString();
        this.fieldString5 = in.readString();
        this.fieldString6 = in.readString();
        this.fieldString7 = in.readString();
        this.fieldString8 = in.readString();
        this.fieldString9 = in.readString();
        this.fieldString10 = in.readString();
        this.fieldString11 = in.readString();
        this.fieldString12 = in.readString();
        this.fieldString13 = in.readString();
        this.fieldString14 = in.readString();
        this.fieldString15 = in.readString();
    }

    /**
     * Android finds this public static final field by its name CREATOR when unparceling. Renaming
     * or removing it stops a User from being read back from a Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        // Delegates to the Parcel constructor, so each call consumes the next fifteen strings from
        // source.
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        // Returns an array of the requested size with every slot null, for use when arrays of User
        // are unparceled.
        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
