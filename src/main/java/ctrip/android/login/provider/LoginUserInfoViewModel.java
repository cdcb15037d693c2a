package ctrip.android.login.provider;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;

import java.util.ArrayList;

/**
 * The signed-in user as the login module keeps it.
 */
public class LoginUserInfoViewModel {
    public String userName;
    public String userID;
    public String bindedMobilePhone;
    public String telephone;
    public String mobilephone;
    public String nickName;
    public int gender;
    public String address;
    public String postCode;
    public String birthday;
    public String email;
    public int experience;
    public int vipGrade;
    public String vipGradeRemark;
    public String signUpdate;
    /** The user's auth, the ticket of the login. */
    public String authentication;
    public ArrayList<BasicItemSettingModel> userIconList;
}
