/*
 * Resolves a ResolvableString during composition using the Context from LocalContext.
 */
package ui.strings

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import strings.ResolvableString

@Composable
fun ResolvableString.resolve(): String {
    val context = LocalContext.current
    return resolve(context)
}
