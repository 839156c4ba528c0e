/*
 * Read-only teacher entry whose identity is its staff id and name alone; subject and phone play no
 * part in equals or hashCode.
 */
package com.welnonex.royalkids.model;

import java.util.Objects;

/** A teacher of a class, as listed in TeachersModel. */
public class Staff {

    private String staffId;
    private String staff;
    private String subject;
    private String phone;

    public String getStaffId() {
        return staffId;
    }

    public String getStaff() {
        return staff;
    }

    public String getSubject() {
        return subject;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Staff)) {
            return false;
        }
        Staff other = (Staff) o;
        // Objects.equals treats two nulls as equal, so two entries whose ids and names are both
        // null compare equal.
        return Objects.equals(staffId, other.staffId) && Objects.equals(staff, other.staff);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal entries always share a hash
        // code.
        return Objects.hash(staffId, staff);
    }
}
