/*
 * Reads the device's contacts, SMS inbox and call log through ContentResolver. getContacts walks
 * every contact and runs two more queries per contact, through getPhoneNumber and getEmail. It
 * keeps named contacts that have a valid mobile number or email and stores the name's cn2py form
 * from HypyUtil. Each helper opens and closes its own cursor, and the Cursor parameters are not
 * used for reading. Without the matching read permissions, Android throws SecurityException from
 * the queries.
 */
package com.prirozo.conference.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

import com.prirozo.conference.domain.ContactBean;

import java.util.ArrayList;

public class ContactsUtil {


    /**
     * Holds no state. Every method is static.
     */
    public ContactsUtil() {

    }

    /**
     * 得到手机通讯录联系人信息
     **/
    public static ArrayList<ContactBean> getContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        //创建手机联系人对象
        ArrayList<ContactBean> mContacts = new ArrayList<ContactBean>();
        // 获取手机联系人
        Cursor phoneCursor = null;
        String[] phoneProjection = new String[]{Contacts._ID, Contacts.DISPLAY_NAME};
        String sortOrder = Contacts.SORT_KEY_ALTERNATIVE;
        // A provider can return null, which the check below handles. The other helpers assume a
        // non-null cursor.
        phoneCursor = resolver.query(Contacts.CONTENT_URI, phoneProjection, null, null, sortOrder);

        if (phoneCursor == null)
            return mContacts;
        while (phoneCursor.moveToNext()) {

            // 得到手机号码
            String phoneNumber = "";
            String email = "";

            // 得到联系人ID
            String contactid = phoneCursor.getString(0);
            // 得到联系人名称
            String name = phoneCursor.getString(1);
            // 得到电话号码
            phoneNumber = getPhoneNumber(contactid, null, context);
            // With N contacts, getContacts makes 1 + 2N queries, which is slow on large address
            // books.
            email = getEmail(contactid, null, context);
            // A contact with neither a valid mobile number nor a valid email is skipped entirely.
            if (phoneNumber.equals("") && email.equals(""))
                continue;
            ContactBean contacts = null;
            // Contacts with a null display name are dropped even when they have a valid number or
            // email.
            if (name != null) {
                contacts = new ContactBean(name, phoneNumber, email, false);
                HypyUtil py = new HypyUtil();
                contacts.setPyname(py.cn2py(name));
                // 添加到集合中去
                mContacts.add(contacts);
            }
        }
        phoneCursor.close();
        return mContacts;
    }


    /**
     * contactId is concatenated into the selection. It comes from the _ID column, so it is numeric
     * in getContacts.
     */
    public static String getPhoneNumber(String contactId, Cursor Cursor, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor phone = null;
        String phoneNumber = "";
        String[] phoneProjections = new String[]{Phone.NUMBER};
        // Only TYPE_MOBILE rows are considered. Home or work numbers are never returned.
        phone = resolver.query(Phone.CONTENT_URI, phoneProjections, Phone.TYPE + " = " + Phone.TYPE_MOBILE + " and "
                + Phone.CONTACT_ID + " = " + contactId, null, null);
        // Returns the first row that passes CONTACTS_PHONENUMBER. Failing rows reset the value to
        // "", so the result is "" when no row passes.
        while (phone.moveToNext()) {
            // Only spaces are stripped: "138 0000 0000" becomes "13800000000", but dashes remain
            // and make the check fail.
            phoneNumber = phone.getString(0).trim().replaceAll(" ", "");
            if (StringUtil.checkInput(phoneNumber, Constants.CONTACTS_PHONENUMBER)) {
                // Keeps the last 11 digits, so "8613800000000" becomes "13800000000".
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
                break;
            } else {
                phoneNumber = "";
                continue;
            }
        }
        phone.close();
        return phoneNumber;
    }

    // 获取通讯录中联系人的Email信息
    public static String getEmail(String contactId, Cursor cur, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor emails = resolver.query(Email.CONTENT_URI, new String[]{Email.DATA},
                Email.CONTACT_ID + "=" + contactId, null, null);
        String email = "";
        // 只检查第一个Email
        if (emails.moveToNext()) {
            email = emails.getString(0);
            if (!StringUtil.checkInput(email, Constants.EDIT_EMAIL)) {
                email = "";
            }
        }
        emails.close();
        return email;
    }

    //获取公司名称
    public static String getCompany(String contactId, Cursor cur, Context context) {
        ContentResolver resolver = context.getContentResolver();
        String company = null;
        // Passes the ID as a bound argument instead of concatenating it, and filters on the
        // organization MIME type.
        String where = ContactsContract.Data.CONTACT_ID + " = ?" + " AND "
                + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereParameters = new String[]{contactId, Organization.CONTENT_ITEM_TYPE};
        Cursor orgCur = resolver.query(ContactsContract.Data.CONTENT_URI,
                null, where, whereParameters, null);

        // Uses only the first organization row. getString returns null for an empty COMPANY, so
        // the result can be null. It is "" only when no row exists.
        if (orgCur.moveToNext()) {
            company = orgCur.getString(orgCur.getColumnIndex(Organization.COMPANY));
        } else {
            company = "";
        }
        orgCur.close();
        return company;
    }

    //获取通讯录中联系人的地址信息
    public static String getAddress(String contactId, Cursor cur, Context context) {
        ContentResolver resolver = context.getContentResolver();
        String strPostal = null;  //邮政编码
        String strStreet = null;  //街道
        String strCity = null;    //城市
        String strCountry = null;  //国家地区
        String strPobox = null;    //信箱
        String address = "";
        Cursor address_cur = resolver.query(
                StructuredPostal.CONTENT_URI,
                null,
                StructuredPostal.CONTACT_ID + "=" + contactId,
                null,
                null);
        // 只取第一条地址
        if (address_cur.moveToNext()) {

            strPobox = address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.POBOX));    //邮政信箱

            strStreet = address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.STREET));    //街道
            if (strStreet == null) {
                strStreet = "";
            }
            address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.NEIGHBORHOOD));
            strCity = address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.CITY));    //城市

            if (strCity == null) {
                strCity = "";
            }
            address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.REGION));
            strPostal = address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.POSTCODE));        //邮政编码

            strCountry = address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.COUNTRY));    //国家
            if (strCountry == null) {
                strCountry = "";
            }
            String typeStr = address_cur.getString(address_cur
                    .getColumnIndex(StructuredPostal.TYPE));    //类型
            // Joins country, city and street with no separators. The earlier null checks keep
            // "null" text out. The result is "" when the contact has no postal row.
            address = strCountry + strCity + strStreet;
        }
        address_cur.close();
        return address;
    }

    /**
     * 获取指定 address == aim 的短信内容
     */
    public static ArrayList<String> getSMS(String aim, Cursor mCursor, Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Reads the inbox through its content URI string, filtered on an exact address match and
        // ordered newest first.
        Uri uri = Uri.parse("content://sms/inbox");
        ArrayList<String> result = new ArrayList<String>();
        // Sms表的列名
        String SMS_id = "_id"; // ID
        String SMS_address = "address"; // 短信地址
        String SMS_person = "person"; // 联系人
        String SMS_body = "body"; // 短信内容
        String SMS_date = "date"; // 短信接收日期
        String SMS_type = "type"; // 短信类型
        String address = "address = ?";
        Cursor cr = resolver.query(uri, new String[]{SMS_id, SMS_address,
                        SMS_person, SMS_body, SMS_date, SMS_type}, address,
                new String[]{aim}, "date desc");

        // The body column index is resolved once before the loop. Only message bodies are
        // collected.
        int colBody = cr.getColumnIndex(SMS_body); //取出 短信内容
        while (cr.moveToNext()) {
            result.add(cr.getString(colBody));
        }
        cr.close();
        return result;
    }

    //获取通讯录中联系人通话记录
    public static ArrayList<String> getCallRecord(String phonenumber, Cursor cr, Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] callHistoryProjection = new String[]{CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE, CallLog.Calls.NUMBER};
        ArrayList<String> result = new ArrayList<String>();
        // Queries the call log for the given number in DEFAULT_SORT_ORDER, and the passed cursor
        // is replaced by this one.
        cr = resolver.query(CallLog.Calls.CONTENT_URI,
                callHistoryProjection, CallLog.Calls.NUMBER + " = ?", new String[]{phonenumber},
                CallLog.Calls.DEFAULT_SORT_ORDER);
        while (cr.moveToNext()) {
            // Index 4 is NUMBER, the last column in callHistoryProjection. Reordering the
            // projection changes what is collected.
            result.add(cr.getString(4));
        }
        cr.close();
        return result;
    }


}
