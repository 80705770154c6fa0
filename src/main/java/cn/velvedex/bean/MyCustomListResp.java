/*
 * Holds a custom-list reply with five parts: a property block with a count, a name and two flags,
 * an error block, a list of entries, one object block and a second list named plist. Only the list
 * entries implement Android's Parcelable. They write their ten strings to a Parcel in a fixed
 * order and read them back in that same order through the Parcel constructor and CREATOR. The
 * outer class and its other nested classes are plain holders with no parceling, validation or
 * copying.
 */
package cn.velvedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The outer class itself does not implement Parcelable, so only ListEntity values from it can be
 * written to a Parcel.
 */
public class MyCustomListResp {

    private PropertyEntity property;

    private ErrorEntity error;

    /**
     * This is the list of Parcelable entries, stored by reference as handed to setList, and it is
     * null until set.
     */
    private List<ListEntity> list;

    private ObjectEntity object;

    /**
     * A separate list of PlistEntity, which has the same ten strings as ListEntity plus a nested
     * list but does not implement Parcelable.
     */
    private List<PlistEntity> plist;

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public PropertyEntity getProperty() {
        return property;
    }

    public ErrorEntity getError() {
        return error;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Stores the reference as given, and null clears the object block.
     */
    public void setObject(ObjectEntity object) {
        this.object = object;
    }

    public void setPlist(List<PlistEntity> plist) {
        this.plist = plist;
    }

    public ObjectEntity getObject() {
        return object;
    }

    public List<PlistEntity> getPlist() {
        return plist;
    }

    /**
     * It has the same four fields as the property blocks of the other responses, but it is its own
     * nested type.
     */
    public static class PropertyEntity {
        /**
         * This is a primitive int, so an unset count reads as 0.
         */
        private int total_size;
        private String obj_name;
        private boolean is_list;
        private boolean is_next;

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }

        public void setObj_name(String obj_name) {
            this.obj_name = obj_name;
        }

        public void setIs_list(boolean is_list) {
            this.is_list = is_list;
        }

        public void setIs_next(boolean is_next) {
            this.is_next = is_next;
        }

        public int getTotal_size() {
            return total_size;
        }

        public String getObj_name() {
            return obj_name;
        }

        public boolean isIs_list() {
            return is_list;
        }

        public boolean isIs_next() {
            return is_next;
        }
    }

    /**
     * It is a separate nested type, although it matches the error blocks of the other responses
     * field for field.
     */
    public static class ErrorEntity {
        private int err_code;
        private String err_msg;
        private String request_args;

        public void setErr_code(int err_code) {
            this.err_code = err_code;
        }

        public void setErr_msg(String err_msg) {
            this.err_msg = err_msg;
        }

        public void setRequest_args(String request_args) {
            this.request_args = request_args;
        }

        public String getErr_msg() {
            return err_msg;
        }

        public int getErr_code() {
            return err_code;
        }

        public String getRequest_args() {
            return request_args;
        }
    }

    /**
     * The entry has ten strings and no nested list, so everything it holds travels through
     * writeToParcel.
     */
    public static class ListEntity implements Parcelable {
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

        public void setFieldString1(String fieldString1) {
            this.fieldString1 = fieldString1;
        }

        public void setFieldString2(String fieldString2) {
            this.fieldString2 = fieldString2;
        }

        public void setFieldString3(String fieldString3) {
            this.fieldString3 = fieldString3;
        }

        public void setFieldString4(String fieldString4) {
            this.fieldString4 = fieldString4;
        }

        public void setFieldString5(String fieldString5) {
            this.fieldString5 = fieldString5;
        }

        public void setFieldString6(String fieldString6) {
            this.fieldString6 = fieldString6;
        }

        public void setFieldString7(String fieldString7) {
            this.fieldString7 = fieldString7;
        }

        public void setFieldString8(String fieldString8) {
            this.fieldString8 = fieldString8;
        }

        public void setFieldString9(String fieldString9) {
            this.fieldString9 = fieldString9;
        }

        public void setFieldString10(String fieldString10) {
            this.fieldString10 = fieldString10;
        }

        public String getFieldString1() {
            return fieldString1;
        }

        public String getFieldString2() {
            return fieldString2;
        }

        public String getFieldString3() {
            return fieldString3;
        }

        public String getFieldString4() {
            return fieldString4;
        }

        public String getFieldString5() {
            return fieldString5;
        }

        public String getFieldString6() {
            return fieldString6;
        }

        public String getFieldString7() {
            return fieldString7;
        }

        public String getFieldString8() {
            return fieldString8;
        }

        public String getFieldString9() {
            return fieldString9;
        }

        public String getFieldString10() {
            return fieldString10;
        }


        /**
         * 0 tells the platform the parceled contents carry no file descriptors, which holds
         * because only strings are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the ten strings in numeric order, and flags is ignored since strings need no
         * special handling. The Parcel constructor reads by position, so adding, removing or
         * reordering a write without the matching read shifts every later value into the wrong
         * field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null, so a field that was never set is written as null
            // and read back as null.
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
        }

        /**
         * This constructor has to be declared because declaring the Parcel constructor removes the
         * implicit no-argument one, and entries are otherwise built empty and filled through the
         * setters.
         */
        public ListEntity() {
        }

        /**
         * Reads the strings back in the order writeToParcel wrote them; for example, the third
         * readString call yields what was written third, which is fieldString3. It is called from
         * CREATOR.createFromParcel.
         */
        protected ListEntity(Parcel in) {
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
        }

        /**
         * Must be a public static final field named CREATOR for the platform to rebuild entries
         * from a parcel, and createFromParcel only delegates to the Parcel constructor.
         */
        public static final Creator<ListEntity> CREATOR = new Creator<ListEntity>() {
            @Override
            public ListEntity createFromParcel(Parcel source) {
                return new ListEntity(source);
            }

            // Returns an array of the requested size filled with nulls, used when the platform
            // unparcels arrays of entries.
            @Override
            public ListEntity[] newArray(int size) {
                return new ListEntity[size];
            }
        };
    }

    /**
     * It has the same ten strings as ListEntity plus a nested list, but it is not Parcelable.
     */
    public static class ObjectEntity {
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
        /**
         * Because of the wildcard element type, the items come back only as Object.
         */
        private List<?> list;

        public void setFieldString1(String fieldString1) {
            this.fieldString1 = fieldString1;
        }

        public void setFieldString2(String fieldString2) {
            this.fieldString2 = fieldString2;
        }

        public void setFieldString3(String fieldString3) {
            this.fieldString3 = fieldString3;
        }

        public void setFieldString4(String fieldString4) {
            this.fieldString4 = fieldString4;
        }

        public void setFieldString5(String fieldString5) {
            this.fieldString5 = fieldString5;
        }

        public void setFieldString6(String fieldString6) {
            this.fieldString6 = fieldString6;
        }

        public void setFieldString7(String fieldString7) {
            this.fieldString7 = fieldString7;
        }

        public void setFieldString8(String fieldString8) {
            this.fieldString8 = fieldString8;
        }

        public void setFieldString9(String fieldString9) {
            this.fieldString9 = fieldString9;
        }

        public void setFieldString10(String fieldString10) {
            this.fieldString10 = fieldString10;
        }

        public void setList(List<?> list) {
            this.list = list;
        }

        public String getFieldString1() {
            return fieldString1;
        }

        public String getFieldString2() {
            return fieldString2;
        }

        public String getFieldString3() {
            return fieldString3;
        }

        public String getFieldString4() {
            return fieldString4;
        }

        public String getFieldString5() {
            return fieldString5;
        }

        public String getFieldString6() {
            return fieldString6;
        }

        public String getFieldString7() {
            return fieldString7;
        }

        public String getFieldString8() {
            return fieldString8;
        }

        public String getFieldString9() {
            return fieldString9;
        }

        public String getFieldString10() {
            return fieldString10;
        }

        public List<?> getList() {
            return list;
        }
    }

    /**
     * This is the element type of plist, a plain holder with the same members as ObjectEntity that
     * is still a distinct type.
     */
    public static class PlistEntity {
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
        /**
         * The nested list is null until setList is called, and its items are typed only as Object.
         */
        private List<?> list;

        public void setFieldString1(String fieldString1) {
            this.fieldString1 = fieldString1;
        }

        public void setFieldString2(String fieldString2) {
            this.fieldString2 = fieldString2;
        }

        public void setFieldString3(String fieldString3) {
            this.fieldString3 = fieldString3;
        }

        public void setFieldString4(String fieldString4) {
            this.fieldString4 = fieldString4;
        }

        public void setFieldString5(String fieldString5) {
            this.fieldString5 = fieldString5;
        }

        public void setFieldString6(String fieldString6) {
            this.fieldString6 = fieldString6;
        }

        public void setFieldString7(String fieldString7) {
            this.fieldString7 = fieldString7;
        }

        public void setFieldString8(String fieldString8) {
            this.fieldString8 = fieldString8;
        }

        public void setFieldString9(String fieldString9) {
            this.fieldString9 = fieldString9;
        }

        public void setFieldString10(String fieldString10) {
            this.fieldString10 = fieldString10;
        }

        /**
         * Keeps the caller's reference, so the caller and this entry share one list.
         */
        public void setList(List<?> list) {
            this.list = list;
        }

        public String getFieldString1() {
            return fieldString1;
        }

        public String getFieldString2() {
            return fieldString2;
        }

        public String getFieldString3() {
            return fieldString3;
        }

        public String getFieldString4() {
            return fieldString4;
        }

        public String getFieldString5() {
            return fieldString5;
        }

        public String getFieldString6() {
            return fieldString6;
        }

        public String getFieldString7() {
            return fieldString7;
        }

        public String getFieldString8() {
            return fieldString8;
        }

        public String getFieldString9() {
            return fieldString9;
        }

        public String getFieldString10() {
            return fieldString10;
        }

        public List<?> getList() {
            return list;
        }
    }
}
