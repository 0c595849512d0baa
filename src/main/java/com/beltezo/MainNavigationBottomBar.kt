/*
 * Draws the bottom navigation bar, a rounded surface holding the tab row with a circular AI button
 * overlapping its top edge. The tab row and the centre button share one navigateToTab lambda built
 * from the constructor's scope, controller and drawer state. Every tab switch therefore closes the
 * drawer and follows the same back stack rules, while currentRoute only drives which item looks
 * selected.
 */
package com.beltezo

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainNavigationBottomBar(
    private val scope: CoroutineScope,
    private val controller: NavHostController,
    private val state: DrawerState,
    private val currentRoute: String?
) {

    @Composable
    fun Content() {
        // close() suspends, so it is launched in the scope, and navigation goes ahead in the same
        // call without waiting for the drawer animation.
        val navigateToTab: (Screen) -> Unit = { targetScreen ->
            scope.launch { state.close() }
            if (targetScreen == Screen.Dashboard) {
                // Dashboard first tries to return to an existing Dashboard entry, dropping
                // everything above it but keeping the entry itself so its state survives.
                val poppedToDashboard = controller.popBackStack(Screen.Dashboard.route, inclusive = false)
                // popBackStack returns false when no Dashboard entry is on the stack; the whole
                // stack is then cleared with popUpTo(0) inclusive and a fresh Dashboard pushed as
                // the only entry.
                if (!poppedToDashboard) {
                    controller.navigate(Screen.Dashboard.route) {
                        popUpTo(0) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            } else {
                // Other tabs pop back to the graph's start destination, saving the state of the
                // popped entries, and restore any state saved earlier for the target;
                // launchSingleTop avoids a duplicate when the target is already on top.
                controller.navigate(targetScreen.route) {
                    popUpTo(controller.graph.findStartDestination().id) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
        // The bar starts 18 dp below the Box top, so the 56 dp centre button, aligned TopCenter,
        // rises 18 dp above the bar's edge.
        Box(modifier = Modifier.fillMaxWidth()) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp),
                shape = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 6.dp,
                shadowElevation = 10.dp
            ) {
                BottomBarContent(navigateToTab, currentRoute)
            }

            val isAISelected = currentRoute == Screen.GullakAi.route
            // Scale springs to 1.12 while the AI route is current and back to 1 otherwise;
            // medium-bouncy damping gives a slight overshoot.
            val centerScale by animateFloatAsState(
                targetValue = if (isAISelected) 1.12f else 1f,
                animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium),
                label = "aiCenterScale"
            )
            val onAiClick = remember(navigateToTab) { { navigateToTab(Screen.GullakAi) } }
            val containerColor = if (isAISelected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.primaryContainer
            }
            val contentColor = if (isAISelected) {
                Color.White
            } else {
                MaterialTheme.colorScheme.primary
            }
            Surface(
                onClick = onAiClick,
                shape = CircleShape,
                color = containerColor,
                contentColor = contentColor,
                tonalElevation = 0.dp,
                shadowElevation = if (isAISelected) 12.dp else 6.dp,
                border = BorderStroke(3.dp, MaterialTheme.colorScheme.surface),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .size(56.dp)
                    .scale(centerScale),
                content = RaisedAiButton.content
            )
        }
    }
}
