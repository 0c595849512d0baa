package com.beltezo.ui.onboarding

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltezo.data.drive.BackupFrequency
import com.beltezo.ui.theme.BlueTransfer
import com.beltezo.ui.theme.GreenCredit
import com.beltezo.ui.theme.GullakRedPrimary
import kotlinx.coroutines.launch

/**
 * The pager's pages in order. The last one carries the auto-backup picker, and Skip jumps to it.
 */
val onboardingPages: List<OnboardingPageData> = listOf(
    OnboardingPageData(
        title = "Your Money, Your Vault",
        subtitle = "Accounts, expenses and income in one private ledger that stays on your device.",
        badgeText = "Private by Design",
        icon = Icons.Default.Savings,
        accentColor = GullakRedPrimary
    ),
    OnboardingPageData(
        title = "Tracking on Autopilot",
        subtitle = "Bank SMS alerts become transactions and keep your account balances up to date.",
        badgeText = "SMS Capture",
        icon = Icons.Default.Sms,
        accentColor = BlueTransfer
    ),
    OnboardingPageData(
        title = "Know Where It Goes",
        subtitle = "Budgets, analytics and an on-device AI assistant explain your spending.",
        badgeText = "Smart Insights",
        icon = Icons.Default.AutoAwesome,
        accentColor = GreenCredit
    ),
    OnboardingPageData(
        title = "Never Lose a Rupee",
        subtitle = "Choose how often your ledger is backed up automatically. You can change it later in Settings.",
        badgeText = "Auto-Backup",
        icon = Icons.Default.CloudUpload,
        accentColor = Color(0xFFEF6C00)
    )
)

/**
 * First-run pager. Continue moves one page on; on the last page the button reads Get Started and
 * finishes, and a second button finishes straight into the import wizard.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OnboardingScreen(
    selectedFrequency: BackupFrequency,
    onFrequencySelected: (BackupFrequency) -> Unit,
    onFinish: (openImport: Boolean) -> Unit
) {
    // The page count is the list size, which OnboardingPagerPage relies on for its index.
    val pagerState = rememberPagerState(pageCount = { onboardingPages.size })
    val coroutineScope = rememberCoroutineScope()
    val isLastPage = pagerState.currentPage == onboardingPages.size - 1

    Surface(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
            // Fixed height, so the pager does not move when Skip hides on the last page.
            Row(
                modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                with(OnboardingTopBarAction(pagerState, coroutineScope)) { Content() }
            }

            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().weight(1f)
            ) { page ->
                with(OnboardingPagerPage(selectedFrequency, onFrequencySelected)) { Content(page) }
            }

            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Button(
                    onClick = {
                        if (isLastPage) {
                            onFinish(false)
                        } else {
                            coroutineScope.launch { ScrollToNextPage(pagerState)() }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    with(OnboardingNextButtonLabel(pagerState)) { Content() }
                }
                // Shown only on the last page, next to Get Started: finishing here also opens the
                // import wizard once the main shell is up.
                if (isLastPage) {
                    TextButton(onClick = { onFinish(true) }, modifier = Modifier.fillMaxWidth()) {
                        Text("Import Existing Data")
                    }
                }
            }
        }
    }
}

/**
 * One onboarding page: icon, badge, title and subtitle. The last page adds the auto-backup
 * frequency segments.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingPageView(
    data: OnboardingPageData,
    index: Int,
    selectedFrequency: BackupFrequency,
    onSelectFrequency: (BackupFrequency) -> Unit
) {
    // Centred when the page fits, scrollable when the screen is too short for it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(data.accentColor.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = data.icon,
                    contentDescription = null,
                    tint = data.accentColor,
                    modifier = Modifier.size(36.dp)
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            Surface(shape = RoundedCornerShape(50), color = data.accentColor.copy(alpha = 0.12f)) {
                Text(
                    text = data.badgeText,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = data.accentColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = data.title,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = data.subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
            if (index == onboardingPages.size - 1) {
                Spacer(modifier = Modifier.height(16.dp))
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    with(AutoBackupFrequencySegments(BackupFrequency.entries, selectedFrequency, onSelectFrequency)) {
                        Content()
                    }
                }
            }
        }
    }
}
