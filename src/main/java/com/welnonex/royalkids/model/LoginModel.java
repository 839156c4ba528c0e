/*
 * Carries what the login reply holds about the account and up to five sibling accounts. The first
 * group covers the result, ids, institute, user type, name, academic year, photo, and class and
 * section. Five blocks of eight sibling fields follow, with the suffixes one, two, thr, fou and
 * fiv. Every reply field has only a getter; userName and password are the only fields that also
 * have setters.
 */
package com.welnonex.royalkids.model;

/** The login reply, with up to five siblings; userName and password are kept for sibling switching. */
public class LoginModel {

    /**
     * result is text; nothing in this class defines which values mean success.
     */
    private String result;
    /**
     * The ids are strings, so comparing them needs equals rather than ==.
     */
    private String userid;
    private String groupid;
    private String instituteid;
    private String instname;
    /**
     * type is plain text; this class doesn't limit its values.
     */
    private String type;
    private String name;
    /**
     * The academic year is held as a string, exactly as given.
     */
    private String acayear;
    private String photo;
    private String registrationId;
    private String classId;
    private String className;
    private String sectionId;
    private String sectionName;
    /**
     * The first sibling block holds siblingone plus name, class name, section name, regno, photo,
     * username and password. With no setter and no default here, an unused block stays null.
     */
    private String siblingone;
    private String siblingonename;
    private String siblingoneclassname;
    private String siblingonesecname;
    private String siblingoneregno;
    private String siblingonephoto;
    /**
     * Each sibling block carries its own username and password strings alongside its display
     * fields.
     */
    private String siblingoneusername;
    private String siblingonepassword;
    /**
     * The second block has the same eight fields, in the same order, as the first.
     */
    private String siblingtwo;
    private String siblingtwoname;
    private String siblingtwoclassname;
    private String siblingtwosecname;
    private String siblingtworegno;
    private String siblingtwophoto;
    private String siblingtwousername;
    private String siblingtwopassword;
    /**
     * The third block; every field in it uses the suffix thr.
     */
    private String siblingthr;
    private String siblingthrname;
    private String siblingthrclassname;
    private String siblingthrsecname;
    private String siblingthrregno;
    private String siblingthrphoto;
    private String siblingthrusername;
    private String siblingthrpassword;
    /**
     * The fourth block, using the suffix fou.
     */
    private String siblingfou;
    private String siblingfouname;
    private String siblingfouclassname;
    private String siblingfousecname;
    private String siblingfouregno;
    private String siblingfouphoto;
    private String siblingfouusername;
    private String siblingfoupassword;
    /**
     * The fifth and last block, using the suffix fiv; the class has no fields for a sixth sibling.
     */
    private String siblingfiv;
    private String siblingfivname;
    private String siblingfivclassname;
    private String siblingfivsecname;
    private String siblingfivregno;
    private String siblingfivphoto;
    private String siblingfivusername;
    private String siblingfivpassword;
    /**
     * Unlike every field above, these two have setters, so they can be filled after the object is
     * built.
     */
    private String userName;
    private String password;

    /**
     * Each getter returns its field directly, so an unset field comes back as null.
     */
    public String getResult() {
        return result;
    }

    public String getUserid() {
        return userid;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getInstituteid() {
        return instituteid;
    }

    public String getInstname() {
        return instname;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAcayear() {
        return acayear;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * The sibling getters follow in field order, block by block, each returning its field
     * unchanged.
     */
    public String getSiblingone() {
        return siblingone;
    }

    public String getSiblingonename() {
        return siblingonename;
    }

    public String getSiblingoneclassname() {
        return siblingoneclassname;
    }

    public String getSiblingonesecname() {
        return siblingonesecname;
    }

    public String getSiblingoneregno() {
        return siblingoneregno;
    }

    public String getSiblingonephoto() {
        return siblingonephoto;
    }

    public String getSiblingoneusername() {
        return siblingoneusername;
    }

    public String getSiblingonepassword() {
        return siblingonepassword;
    }

    /**
     * The second block's getters mirror the first block's, one per field.
     */
    public String getSiblingtwo() {
        return siblingtwo;
    }

    public String getSiblingtwoname() {
        return siblingtwoname;
    }

    public String getSiblingtwoclassname() {
        return siblingtwoclassname;
    }

    public String getSiblingtwosecname() {
        return siblingtwosecname;
    }

    public String getSiblingtworegno() {
        return siblingtworegno;
    }

    public String getSiblingtwophoto() {
        return siblingtwophoto;
    }

    public String getSiblingtwousername() {
        return siblingtwousername;
    }

    public String getSiblingtwopassword() {
        return siblingtwopassword;
    }

    /**
     * The third block's getters, in the same order as its fields.
     */
    public String getSiblingthr() {
        return siblingthr;
    }

    public String getSiblingthrname() {
        return siblingthrname;
    }

    public String getSiblingthrclassname() {
        return siblingthrclassname;
    }

    public String getSiblingthrsecname() {
        return siblingthrsecname;
    }

    public String getSiblingthrregno() {
        return siblingthrregno;
    }

    public String getSiblingthrphoto() {
        return siblingthrphoto;
    }

    public String getSiblingthrusername() {
        return siblingthrusername;
    }

    public String getSiblingthrpassword() {
        return siblingthrpassword;
    }

    /**
     * The fourth block's getters, in the same order as its fields.
     */
    public String getSiblingfou() {
        return siblingfou;
    }

    public String getSiblingfouname() {
        return siblingfouname;
    }

    public String getSiblingfouclassname() {
        return siblingfouclassname;
    }

    public String getSiblingfousecname() {
        return siblingfousecname;
    }

    public String getSiblingfouregno() {
        return siblingfouregno;
    }

    public String getSiblingfouphoto() {
        return siblingfouphoto;
    }

    public String getSiblingfouusername() {
        return siblingfouusername;
    }

    public String getSiblingfoupassword() {
        return siblingfoupassword;
    }

    /**
     * The fifth block's getters, the last of the sibling accessors.
     */
    public String getSiblingfiv() {
        return siblingfiv;
    }

    public String getSiblingfivname() {
        return siblingfivname;
    }

    public String getSiblingfivclassname() {
        return siblingfivclassname;
    }

    public String getSiblingfivsecname() {
        return siblingfivsecname;
    }

    public String getSiblingfivregno() {
        return siblingfivregno;
    }

    public String getSiblingfivphoto() {
        return siblingfivphoto;
    }

    public String getSiblingfivusername() {
        return siblingfivusername;
    }

    public String getSiblingfivpassword() {
        return siblingfivpassword;
    }

    /**
     * Returns whatever setUserName last stored, or null if it was never called.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Overwrites the stored user name; passing null clears it.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns whatever setPassword last stored, or null if it was never called.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Stores the password as a plain String supplied by the caller, replacing any earlier value.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
