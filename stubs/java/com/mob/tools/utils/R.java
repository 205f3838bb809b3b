// Stand-in for MobTools' com.mob.tools.utils.R, written for this project from its caller (ShareHelper):
// a string resource id looked up by name, handed on to Resources.getIdentifier (0 when there is none).
package com.mob.tools.utils;

import android.content.Context;

public class R {
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
