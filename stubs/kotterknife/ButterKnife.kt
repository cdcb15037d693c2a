// Stand-in for kotterknife's kotlin view binding (kotterknife.bindView), which no registry here
// serves. Only the form the app calls: `val v: T by bindView(id)` in a View or a Fragment. The view
// is found by its id on first use and then kept.
package kotterknife

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = FoundOnce { owner -> owner.findViewById<V>(id) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = FoundOnce { owner -> owner.requireView().findViewById<V>(id) }

/** Finds the view on the first read, from the owner the property is read on. */
private class FoundOnce<T, V>(private val find: (T) -> V) : ReadOnlyProperty<T, V> {
    private var found: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        return found ?: find(thisRef).also { found = it }
    }
}
