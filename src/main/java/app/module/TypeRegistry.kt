package app.module

import F9.e_2
import kotlin.reflect.KClass

object TypeRegistry {
    @JvmStatic
    fun registerTypeKey(scopeHost: e_2, clazz: KClass<*>): e_2 {
        // append the class to the bound types
        scopeHost.a().c().g(
            scopeHost.a().c().f() + clazz
        )

        // compute the mapping key
        val typeKey = StringBuilder().apply {
            // The key has the form "<class part>:<d value or empty>:<e value>", so a null d still
            // yields two colons and keeps positions fixed.
            append(Q9.a_2.a(clazz))
            append(':')
            append(scopeHost.a().c().d()?.value ?: "")
            append(':')
            append(scopeHost.a().c().e())
        }.toString()

        // save the mapping under the key
        scopeHost.b().h(typeKey, scopeHost.a())

        // The same host is returned so registrations can be chained.
        return scopeHost
    }
}
