// Stand-in for androidx.fragment:fragment-ktx (not served here): its setFragmentResult extension,
// which hands the result to the fragment's parent FragmentManager as fragment-ktx does.
package androidx.fragment.app

import android.os.Bundle

fun Fragment.setFragmentResult(requestKey: String, result: Bundle) =
    parentFragmentManager.setFragmentResult(requestKey, result)
