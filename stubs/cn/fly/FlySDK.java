// Stand-in for MobTech's SDK core (package cn.fly, no coordinate served): records the user's answer
// to the privacy policy, which the one-key login needs before it runs.
package cn.fly;

public final class FlySDK {
    private static volatile boolean policyGranted;

    private FlySDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
