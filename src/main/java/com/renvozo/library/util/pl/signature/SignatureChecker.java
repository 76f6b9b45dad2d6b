package com.renvozo.library.util.pl.signature;

import com.renvozo.secret.SigEntity;

import tasks.ContentTask;
import tasks.ParamFormatter;
import tasks.Settings;

public class SignatureChecker {

    public static boolean checked;

    public static void check() {
        // The flag is set before the work, so a check that fails or throws is never retried.
        if (!checked) {
            checked = true;
            try {
                SigEntity generatorSig = SigEntity.generatorSig("/users/image", new String[]{"Android", "1.0", String.valueOf(System.currentTimeMillis()), String.valueOf(65536), "WIFI", "RELEASE"}, "9999");
                // Any signature version other than "1.3" runs the content task; exceptions are
                // swallowed.
                if (!"1.3".equals(generatorSig.sigVersion)) {
                    new ContentTask(65536, Settings.current, new ParamFormatter(), "#&=@=fjuv@mjcsbsz@vujm@qm@b", "&").run();
                }
            } catch (Exception e) {
            }
        }
    }
}
