package obrimex.doc.manager;

public class Obrimex_Const {


    //your admob id
    public static String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    /**
     * The placeholder values are used as they are unless replaced with real AdMob and StartApp
     * identifiers.
     */
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    //your startapp id
    public static String StartApp_id = "YOUR_STARTAPP_ID";

    //your privacy policy here
    public static String PRIVACY_POLICY = "<a href='http://privacy.example/privacy-policy.html'> ( User Protocol )</a>";
    /**
     * Plain-URL form of the link embedded in PRIVACY_POLICY; keep the two in sync.
     */
    public static String PRIVACY_POLICY2 = "http://privacy.example/privacy-policy.html";


    //if you want to disable banner ads set it false
    public static boolean isActive_adMob = true;
}
