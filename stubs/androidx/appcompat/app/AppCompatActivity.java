// Stand-in for androidx.appcompat's AppCompatActivity, which no registry reachable here serves:
// a plain Activity, as MainActivity calls only members that Activity has.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
