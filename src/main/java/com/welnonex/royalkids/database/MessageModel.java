/*
 * Sugar ORM record for messages stored locally; it declares no fields.
 */
package com.welnonex.royalkids.database;

import com.orm.SugarRecord;

/** Messages kept on the device; logout deletes them all. */
public class MessageModel extends SugarRecord {

    public MessageModel() {
    }
}
