/*
 * Process-wide constants and mutable static state: final endpoint strings, int request codes, and
 * non-final fields holding a UserMsg, a Config, several strings and two image lists. Every field
 * is static, so all readers share one copy, and any caller can overwrite the non-final ones at any
 * time. The static initializers run once, on first use of the class, which fixes the starting
 * values of ROOT_PATH, ims, user_msg and config_msg.
 */
package com.zalrenor.bean;

import android.os.Environment;

import java.util.LinkedList;
import java.util.List;

public class Const {
    /**
     * Every endpoint below is a final string on one host, so changing the host means editing each
     * line. COLLEGE_IP and SPECIAL_IP alone end in a slash, and SCHOOL_IP alone carries numeric
     * path segments.
     */
    public static final String OSS_IP="https://m.campus.example/users/changeToken";
    public static final String PUSH_IP="https://m.campus.example/users/setPushDeviceID";
    public static final String CODE_IP="https://m.campus.example/sendSmsCode";
    public static final String REG_IP="https://m.campus.example/register";
    public static final String LOGIN_IP="https://m.campus.example/logion";
    public static final String REFIND_IP="https://m.campus.example/retrieve";
    public static final String HEAD_IP="https://m.campus.example/users/changevatar";
    public static final String GETKEY_IP="https://m.campus.example/preLanding";
    public static final String NICK_IP="https://m.campus.example/users/changeNcik";
    public static final String SIGN_IP="https://m.campus.example/users/changeSignature";
    public static final String MY_FRIEND_IP="https://m.campus.example/friends/getUserFriends";
    public static final String GET_NOTICE_IP="https://m.campus.example/friends/getFriendRecord";
    public static final String AGREE_IP="https://m.campus.example/friends/handleFreendReco";
    public static final String SEARCH_IP="https://m.campus.example/friends/searchUserFriend";
    public static final String NOTICE_IP="https://m.campus.example/friends/addFriends";
    public static final String REMAKE_IP="https://m.campus.example/friends/setFriendsAlias";
    public static final String DELETE_FRIEND_IP="https://m.campus.example/friends/deleteBuddy";
    public static final String ADDRESS_IP="https://m.campus.example/users/addUserAddress";
    public static final String ADDRESS_LIST_IP="https://m.campus.example/users/getUserAddressList";
    public static final String CHANGE_ADDRESS_IP="https://m.campus.example/users/setUserAddress";
    public static final String DELETE_ADDRESS_IP="https://m.campus.example/users/delUserAddress";
    public static final String PUBLISH_IP="https://m.campus.example/dynamic/releaseCirclInfo";
    public static final String SCHOOL_IP="https://m.campus.example/users/schools/0/100";
    public static final String APPROVE_IP="https://m.campus.example/users/setUserSchool";
    public static final String GET_SCHOOL_MSG_IP="https://m.campus.example/dynamic/getcircleInfo";
    public static final String GOOG_IP="https://m.campus.example/dynamic/setFabulous";
    public static final String BROWSE_IP="https://m.campus.example/dynamic/increaseBrowsing";
    public static final String REPLY_IP="https://m.campus.example/dynamic/replyComment";
    public static final String DELETECIR_IP="https://m.campus.example/dynamic/removeCircleInfo";
    public static final String COLLEGE_IP="https://m.campus.example/users/college/";
    public static final String SPECIAL_IP="https://m.campus.example/users/profe/";
    public static final String VERSION="1.0.0";
    public static final String SOLE_PHONE="phone_msg";
    /**
     * ROOT_PATH is not final and is computed once from the external storage directory when Const
     * is first loaded. A later change to that directory is not picked up unless the field is
     * reassigned.
     */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/sanyi/chche";
    public static String head_url = "";
    public static boolean head_resume=false;
    public static String user="";
    public static String psw="";
    public static int select_approve=0;
    public static String devicesID="";
    /**
     * ims captures the clock once at class load, so it holds the time Const was first touched
     * rather than the current time.
     */
    public static long ims=System.currentTimeMillis();
    /**
     * approveMsg, schoolCirMsg and ServicePub have no initializer and stay null until assigned.
     */
    public static ApproveMsg approveMsg;
    public static SchoolCircleMsg schoolCirMsg;
    public static String ServicePub;
    public static String own_pri="";
    public static String own_pub="";

    /**
     * user_msg and config_msg start as fresh objects, so readers get non-null instances holding
     * default field values before anything is written into them.
     */
    public static UserMsg user_msg=new UserMsg();
    public static Config config_msg=new Config();

    //////////////////////////OSS///////////////////////////////////////
    public static String accessKeyId="";
    public static String accessKeySecret="";
    public static String SecurityToken="";

    /**
     * The request codes run from 1 to 11 with no repeats, so each one identifies a single case
     * when matched. A new code must not reuse a taken number.
     */
    public static final int REGCODE=1;//激活
    public static final int RESETCODE=2;//重置
    public static final int NICKCODE=3;
    public static final int SIGNCODE=4;
    public static final int HEADCODE=5;
    public static final int ADDCODE=6;
    public static final int SELECTCODE=7;
    public static final int SELECTSCHOOLCODE=8;//选择学校
    public static final int REQUESTCODE=9;
    public static final int REMAKESCODE=10;
    public static final int VERIFYCODE=11;
    /**
     * These are two separate static lists, so adding to one does not change the other. Entries
     * persist until a caller clears them.
     */
    public static List<String> mSelectedImage=new LinkedList<>();
    public static List<String> SelectedImage=new LinkedList<>();
}
