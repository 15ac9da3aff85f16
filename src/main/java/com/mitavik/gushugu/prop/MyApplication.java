/*
 * Sets up app-wide state when the process starts: it queues a version check, a public IP lookup
 * and an automatic re-login from stored credentials, then configures the global image loader. Each
 * request reports back through a RequestListener callback, which writes its result into a field
 * here (versionInfo, userInfo) or into Constants.PHONEIP, so those values stay unset until the
 * matching response arrives. Other code reads the results through the getters, and can also use
 * the exit confirmation dialog and the one-hour cache expiry check.
 */
package com.mitavik.gushugu.prop;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.structure.NewUserInfo;
import com.mitavik.gushugu.structure.VersionInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * APPLICATION：APP的公用属性
 *
 */
public class MyApplication extends Application {

    private static final int LOAD_LOGIN = 1700;
    private static final int LOAD_LOGIN1001 = 1701;
    private static final int LOAD_LOGIN1002 = 1702;
    private static final int LOAD_LOGIN1003 = 1703;

    private static final int LOAD_CHECKVERSION = 1705;
    private static final int LOAD_CHECKVERSIONNewest = 1705;
    private static final int LOAD_CHECKVERSIONError = 1706;
    private static final int LOAD_CHECKVERSIONError1 = 1707;

    /**
     * Null until CheckVersionNet gets a response that is not empty and is none of its status
     * words.
     */
    private List<VersionInfo> versionInfo;
    /**
     * Filled only by the LoginNet or OpenIDNet callbacks; it stays null, or keeps its last value,
     * when a response is empty or is a status code.
     */
    private NewUserInfo userInfo;

    /**
     * Loaded from SharedHelper in onCreate and passed unchanged as request parameters; they are
     * not transformed here.
     */
    String LOGIN_OPENIDdes ;
    String LOGIN_TYPE ;
    String LOGIN_NAMEdes ; // userName
    String LOGIN_PSWdes ; //userPassWord

    String ACTION_NAME ="VersionUpdate";

    /**
     * Starts as an empty string, so the getter returns "" rather than null until a setter assigns
     * something else.
     */
    private String applicationKey = "";

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    private String sessionid = "";

    RequestClient requestClient;
    public String getApplicationKey() {
        return applicationKey;
    }
    public void setApplicationKey(String key) {
        applicationKey = key;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be created before the three requests below, because each request method calls
        // requestClient directly.
        requestClient = new RequestClient(this);

        Log.v("TAG1","CheckVersionNet");

        // getVersionCode returns 0 if the package lookup fails, and the server is then asked about
        // version 0.
        CheckVersionNet(getVersionCode(this));

        // Sent without the network-availability check that the other requests make; if it fails,
        // the stored IP is simply not updated.
        phoneNet(); //获取真实的手机ip
        LOGIN_NAMEdes = SharedHelper.getString(null, this, "LOGIN_NAME");
        LOGIN_PSWdes = SharedHelper.getString(null, this, "LOGIN_PSW");
        // An empty stored password selects the open-id login; otherwise name and password are
        // used. For example, name "a" with password "" sends OpenIDNet(stored openid, stored brand
        // type).
        if(LOGIN_PSWdes.equals("")){
            LOGIN_OPENIDdes = SharedHelper.getString(null, this, "LOGIN_OPENID");
            LOGIN_TYPE = SharedHelper.getString(null, this, "LOGIN_BRANDTYPE");
            OpenIDNet(LOGIN_OPENIDdes,LOGIN_TYPE);
        }else{
            LoginNet(LOGIN_NAMEdes,LOGIN_PSWdes );
        }

        // The callbacks above do not use the image loader, so initialising it after the requests
        // are queued is harmless.
        ImageLoaderConfig("ImageLoader", getApplicationContext());

    }

    /**
     * Builds default display options (disc and memory caching, view reset before loading, a 50 ms
     * fade-in, RGB_565 bitmaps, exact scaling) and installs them in the ImageLoader singleton;
     * this must run before any image is displayed through ImageLoader.getInstance().
     */
    public static void ImageLoaderConfig(String discPath, Context context) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(50)).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // Places the disc cache in the app's own cache directory under "com.mitavik.gushugu/" plus
        // discPath, for example ".../com.mitavik.gushugu/ImageLoader".
        File cacheDir = StorageUtils
                .getOwnCacheDirectory(context,
                        "com.mitavik.gushugu/" + discPath);

        // The frequency-limited memory cache is 16 * 1024 * 1024 = 16,777,216 bytes. LIFO order
        // loads the newest requests first, MD5 names the cache files, and the unlimited disc cache
        // evicts nothing by size.
        ImageLoaderConfiguration ImageLoaderconfig = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                .memoryCache(new UsingFreqLimitedMemoryCache(16 * 1024 * 1024))
                .threadPoolSize(5)
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())// md5
                // code
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(ImageLoaderconfig);
    }


    /**
     * Shows a centred, title-less confirmation dialog built from tips_show_dialog; only the
     * confirm button ends the process.
     */
    public void exitApp(final Context context){

        String title = "提示";
        String msg = "确定是否退出？";

        int width = Utils.getWidth(context);
        final Dialog showDialog = new Dialog(context);
        // Android requires requestFeature to be called before setContentView, otherwise it throws.
        showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showDialog.getWindow().setGravity(Gravity.CENTER);
        showDialog.setContentView(R.layout.tips_show_dialog);
        showDialog.setCancelable(true);
        showDialog.show();

        LinearLayout lyFrame = (LinearLayout) showDialog.findViewById(R.id.lyShow_Frame);
        Button btSure = (Button) showDialog.findViewById(R.id.btShow_sure);
        Button btCancel = (Button) showDialog.findViewById(R.id.btShow_cancle);
        TextView tvTitle = (TextView) showDialog.findViewById(R.id.tvShow_title);
        TextView tvContent = (TextView) showDialog.findViewById(R.id.tvShow_content);

        // Integer division happens before the multiply: a width of 1080 gives 1080/3 = 360, times
        // 2 = 720, and a width of 1000 gives 333 * 2 = 666.
        lyFrame.getLayoutParams().width =width/3*2;
        tvTitle.setText(title); // 标头
        tvContent.setText(msg);
        btSure.setText("确认");
        btCancel.setText("取消");
        btSure.setOnClickListener(new View.OnClickListener() {          // 确定
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
                // The dialog is dismissed first, then exitActivity(true) terminates the process.
                exitActivity(true);
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {        // 取消
            @Override
            public void onClick(View v) { showDialog.dismiss();}
        });
    }
    /**
     * 退出应用
     */
    public void exitActivity(boolean exit) {
        // A false argument does nothing; only true ends the process.
        if(exit){
            // Any exception thrown here is swallowed without logging.
            try {
                System.exit(0);
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.restartPackage(getPackageName());
            } catch (Exception e) {
            }
        }

    }

    public NewUserInfo getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(NewUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 利用webapi接口进行账号登录
     */
    public void LoginNet (String usernamedes,String passworddes){

        // With no network, a toast is shown and no request is sent, so userInfo keeps its current
        // value.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
        } else {

            // An empty username skips the request silently.
            if (!StringHelper.isEmpty(usernamedes) ) {
                // The openid parameter is always the DES-encrypted empty string in this
                // name/password path.
                String openiddes = DesUtil.DESencrypt("");
                RequestParameters parameters = new RequestParameters();

                // The sign input joins the parameter names with their values in alphabetical
                // order, then the API name; the " " values of bandType and nickname show up as
                // spaces. For example, username "u", pwd "p" and openid "o" give "bandType
                // nickname openidopwdpusernameuGetUserByUserName", which is then MD5-hashed.
                String  MD5 = "bandType"+" "+"nickname"+" "+"openid"+openiddes+"pwd"+passworddes+"username"+usernamedes+"GetUserByUserName";
                String sign = EncryptHelper.encryptMD5(MD5);
                parameters.addParam("username", usernamedes);
                parameters.addParam("bandType", " ");
                parameters.addParam("nickname", " ");
                parameters.addParam("openid", openiddes);
                parameters.addParam("pwd", passworddes);
                parameters.addParam("sign", sign);
                requestClient.request("http://www.stockbook.example/api/app/GetUserByUserName.api", parameters, new RequestListener() {

                    @Override
                    public void onException(Exception e) {
                        // Failures are only logged; no retry is made and userInfo is not cleared.
                        Utils.log(e);

                    }

                    @Override
                    public void onError(String error) {
                        Utils.log(error);

                    }

                    @Override
                    public void onComplete(String xml) {
                        Log.v("TAG1", xml);
                        // An empty body or the codes 1001, 1002 and 1003 leave userInfo untouched;
                        // any other body is parsed as NewUserInfo JSON.
                        if (StringHelper.isEmpty(xml)) {

                        }else if(xml.equals("1001")){

                        }else if(xml.equals("1002")) {

                        }else if(xml.equals("1003")) {

                        }else  {
                            NewUserInfo info = JSON.parseObject(xml, NewUserInfo.class);
                            setUserInfo(info);
                        }

                    }
                }, true);

            }
        }
    }

    /**
     * 利用webapi接口进行账号登录
     */
    public void OpenIDNet (String openid,String type){
        // Same network guard as LoginNet: a toast is shown and the call returns without a request.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
        } else {
            if (!StringHelper.isEmpty(openid)) {
                RequestParameters parameters = new RequestParameters();

                // The names here are in a different order than in LoginNet: openid "x" with type
                // "2" gives "openidxbandType2GetUserByOpenId" before hashing.
                String  MD5 ="openid"+openid+"bandType"+type+"GetUserByOpenId";
                String sign = EncryptHelper.encryptMD5(MD5);

                parameters.addParam("openid", openid);
                parameters.addParam("bandType", type);
                parameters.addParam("sign", sign);

                requestClient.request("http://www.stockbook.example/api/app/GetUserByOpenId.api", parameters, new RequestListener() {

                    @Override
                    public void onException(Exception e) {
                        Utils.log(e);
                    }

                    @Override
                    public void onError(String error) {
                        Utils.log(error);

                    }

                    @Override
                    public void onComplete(String xml) {
                        // Only "1001" is treated as a status code here; any other non-empty body
                        // is parsed as user JSON.
                        if (StringHelper.isEmpty(xml)){

                        }else if(xml.equals("1001")){

                        }else {
                            NewUserInfo info = JSON.parseObject(xml, NewUserInfo.class);
                            setUserInfo(info);
                        }

                    }
                }, true);

            }
        }
    }
    /**
     *  版本更新
     */
    public void CheckVersionNet (final int versionCode){
        // Without a network, no version check happens on this start, because onCreate does not
        // retry.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
        } else {

                RequestParameters parameters = new RequestParameters();

                // For versionCode 12 the hashed input is "version12CheckUpdatePackage".
                String  MD5 ="version"+versionCode+"CheckUpdatePackage";
                String sign = EncryptHelper.encryptMD5(MD5);

                parameters.addParam("version", versionCode);
                parameters.addParam("sign", sign);
                requestClient.request("http://www.stockbook.example/api/app/CheckUpdatePackage.api", parameters, new RequestListener() {

                    @Override
                    public void onException(Exception e) {
                        Utils.log(e);
                    }

                    @Override
                    public void onError(String error) {
                        Utils.log(error);

                    }

                    @Override
                    public void onComplete(String xml) {
                        Log.v("TAG1", xml);
                        // The words "Newest", "Error" and "Error1" leave versionInfo unchanged;
                        // any other non-empty body is parsed into the version list.
                        if (StringHelper.isEmpty(xml)){

                        }else if(xml.equals("Newest")){

                        }else if(xml.equals("Error")){

                        }else   if(xml.equals("Error1")){

                        }else {
                            setVersionInfo(VersionInfo.parseJsonVersionInfo(xml));
                        }

                    }
                }, true);

        }
    }

    /**
     * 该方法用户判断读取文件的时间 如果时间超出，就重新获取数据
     */
    public boolean getCache(String timeName) {
        // Returns true when the data is stale, that is, when more than one hour (3,600,000 ms) has
        // passed since the stored timestamp.
        long time = SharedHelper.getLong(null, this, timeName);
        boolean isExpired = false;
        long currentTime = System.currentTimeMillis();
        // This is a strict comparison: with a stored time of 1,000,000, the value 4,600,000 is
        // still fresh and 4,600,001 is expired.
        if (currentTime > (time + 60 * 60 * 1000)) {
            isExpired = true;
        }
        return isExpired;
    }

    private int getVersionCode(Context context) {
        // Falls back to 0 when the package cannot be found.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * 获取版本号名称
     */
    public String getVersionName(Context context) {
        // Falls back to "1.0" when the package cannot be found.
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 获取版本信息
     */
    public List<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    /**
     * 设置版本信息
     *
     * @param info
     */
    public void setVersionInfo(List<VersionInfo> info) {
        versionInfo = info;
    }


    /**
     * 利用webapi接口获取真实的手机ip
     */
    public void phoneNet (){
            // The request carries no parameters and no sign, and it runs even when the network
            // check would fail.
            RequestParameters parameters = new RequestParameters();

            requestClient.request("http://www.stockbook.example/AppGetIP.ashx", parameters, new RequestListener() {

                @Override
                public void onException(Exception e) {
                }

                @Override
                public void onError(String error) {
                }

                @Override
                public void onComplete(String xml) {
                    // Stores the raw response body as the phone IP without checking it; error
                    // callbacks leave the previous value in place.
                    Constants.PHONEIP = xml;
                }
            }, true);
    }
}
