/*
 * Collects ViewModel classes, each paired with an initializer lambda, and passes the whole list as
 * varargs to b, which returns a ViewModelProvider.Factory.
 */
package androidx.lifecycle.q0

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class c_2 {

    private val a_4 = mutableListOf<f_2<*>>()

    fun < T : ViewModel> a(clazz: KClass<T>, initializer: a.() -> T) {
        a_4.add(f_2(clazz.java, initializer))
    }

    fun b(): ViewModelProvider.Factory {
        return androidx.lifecycle.q0.b(*a_4.toTypedArray())
    }
}
