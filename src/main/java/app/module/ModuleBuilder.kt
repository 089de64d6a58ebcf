/*
 * Creates a Koin Module from the given flag, then applies the declaration block to it.
 */
package app.module

import org.koin.core.module.Module

object ModuleBuilder {
    @JvmStatic
    fun buildModule(
        enabled: Boolean = false,
        moduleDeclaration: Module.() -> Unit
    ): Module {
        return Module(enabled).apply(moduleDeclaration)
    }
}
