/*
 * Holds the fallback privacy policy address that BridgeActivity uses for both its privacy and
 * terms URLs, plus the AppTag enum of tag identifiers.
 */
package com.pririzo;

public class Constants {
    public static final String PrivacyPolicyURL = "https://www.studio-site.example/cn/PrivacyPolicy.html";
    /**
     * Constants carry no data; ordinals follow declaration order, so inserting one shifts every
     * later ordinal.
     */
    public enum AppTag {
        unknown,
        miyhd,
        taptap,
        m4399,
        haoyou,
        oppo,
        vivo,
        xiaomi,
        mmy,
        huaweigame,
        huaweioversea, //huawei 海外
        cn_ios_tt,
        en_gp,
        en_ios,
        en_arab,
        cn_an_ttjl,
        cn_an_ks,
        cn_an_new,
        cn_ios,
        huaweicn,
        meta,
        baoli_new,
        cn_ios_fh,
        en_ios_fh,

        //test
        cn_test_a,
        cn_test_b,

        weplay, //weplay的包

        guaimaoan,

        cn_meta,
        cn_vivo,
        cn_xiaomi,
        cn_ios_xmj,
        ;
    }

}
