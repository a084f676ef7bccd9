package kz.dorratia.driver.ui.nav

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kz.dorratia.driver.ui.home.HomeScreen
import kz.dorratia.driver.ui.login.LoginScreen

/**
 * "start" is shown while the token is read, then the graph switches to "login" or "home" with the
 * whole back stack cleared. Each screen is its own back stack entry, so its view model (polling on
 * home, success on login) is dropped when the screen is left and a new session starts fresh.
 */
@Composable
fun AppNav() {
    val root = hiltViewModel<RootViewModel>()
    val loggedIn by root.loggedIn.collectAsStateWithLifecycle()
    val nav = rememberNavController()

    NavHost(navController = nav, startDestination = "start") {
        composable("start") { Box(Modifier.fillMaxSize()) }
        composable("login") { LoginScreen(onLoggedIn = root::onLoggedIn) }
        composable("home") { HomeScreen(onLoggedOut = root::onLoggedOut) }
    }

    // Also the path for a 401 (SessionEvents -> RootViewModel) while home shows.
    LaunchedEffect(loggedIn) {
        val route = when (loggedIn) {
            true -> "home"
            false -> "login"
            null -> return@LaunchedEffect
        }
        // After the activity is recreated the restored back stack already shows the right screen.
        if (nav.currentDestination?.route != route) {
            nav.navigate(route) { popUpTo(nav.graph.id) { inclusive = true } }
        }
    }
}
