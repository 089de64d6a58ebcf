package app.module

import J9.a_2

object ModuleBuilder {
    @JvmStatic
    fun buildModule(
        enabled: Boolean = false,
        moduleDeclaration: a_2.() -> Unit
    ): a_2 {
        // The declaration block runs on the new instance before it is returned.
        return a_2(enabled).apply(moduleDeclaration)
    }
}
