/*
 * Turns free-text bank and category names into display metadata and draws them as small Compose
 * badges. For banks, getBankBrand normalises the name and resolves it against BANK_BRANDS by exact
 * key, then by substring, then by the OTHER entry; BankLogoBadge paints the result as a coloured
 * lettermark tile. For categories, getCategoryMeta tries an exact key, then a case-insensitive
 * key, then an ordered chain of keyword rules, and finally a colour picked by hashing the name;
 * CategoryIconBadge paints the result as a tinted icon. The two read-only maps are the only shared
 * state, so every lookup is a pure function and calls can happen in any order.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.CreditScore
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Fastfood
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Label
import androidx.compose.material.icons.filled.LaptopMac
import androidx.compose.material.icons.filled.LocalAtm
import androidx.compose.material.icons.filled.LocalCafe
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.LocalGroceryStore
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.LocalLaundryService
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Subscriptions
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.SyncAlt
import androidx.compose.material.icons.filled.Theaters
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// -----------------------------------------------------------------------
// 1. Bank Reference Dictionary (Primary colors, Secondary, Icons)
// -----------------------------------------------------------------------
data class BankBrandInfo(
    val name: String,
    val shortCode: String, // short code shown as the lettermark logo
    val primaryColor: Color,
    val secondaryColor: Color,
    val icon: ImageVector = Icons.Default.AccountBalance
)

/**
 * Keys must stay uppercase because getBankBrand uppercases its input before looking it up. The
 * substring fallback walks this map in declaration order, since mapOf keeps insertion order, so an
 * earlier key wins when a name contains several keys. The OTHER entry must remain, because
 * getBankBrand dereferences it with !!.
 */
val BANK_BRANDS = mapOf(
    "SBI" to BankBrandInfo("State Bank of India", "SBI", Color(0xFF0A5296), Color(0xFF00B4D8), Icons.Default.AccountBalance),
    "HDFC" to BankBrandInfo("HDFC Bank", "HDFC", Color(0xFF004B8D), Color(0xFFED1C24), Icons.Default.CreditCard),
    "ICICI" to BankBrandInfo("ICICI Bank", "ICICI", Color(0xFFA62828), Color(0xFFF58220), Icons.Default.AccountBalanceWallet),
    "AXIS" to BankBrandInfo("Axis Bank", "AXIS", Color(0xFF97144D), Color(0xFFB51E5C), Icons.Default.AccountBalance),
    "INDUSIND" to BankBrandInfo("IndusInd Bank", "INDUS", Color(0xFF832625), Color(0xFFD4AF37), Icons.Default.AccountBalance),
    "KOTAK" to BankBrandInfo("Kotak Mahindra Bank", "KOTAK", Color(0xFFED1B24), Color(0xFF002B49), Icons.Default.AccountBalance),
    "IDFC" to BankBrandInfo("IDFC FIRST Bank", "IDFC", Color(0xFF9C1D26), Color(0xFFF59E0B), Icons.Default.AccountBalance),
    "YES" to BankBrandInfo("Yes Bank", "YES", Color(0xFF00529B), Color(0xFFE31837), Icons.Default.AccountBalance),
    "PNB" to BankBrandInfo("Punjab National Bank", "PNB", Color(0xFFA20B26), Color(0xFFFFC107), Icons.Default.AccountBalance),
    "BOB" to BankBrandInfo("Bank of Baroda", "BOB", Color(0xFFF26722), Color(0xFF003865), Icons.Default.AccountBalance),
    "CANARA" to BankBrandInfo("Canara Bank", "CANARA", Color(0xFF0083CA), Color(0xFFFFD100), Icons.Default.AccountBalance),
    "FEDERAL" to BankBrandInfo("Federal Bank", "FED", Color(0xFF004B8D), Color(0xFFFFCC00), Icons.Default.AccountBalance),
    "UNION" to BankBrandInfo("Union Bank of India", "UNION", Color(0xFF005196), Color(0xFFE31E24), Icons.Default.AccountBalance),
    "INDIAN" to BankBrandInfo("Indian Bank", "INDB", Color(0xFF0B3B8C), Color(0xFFF9A825), Icons.Default.AccountBalance),
    "AU" to BankBrandInfo("AU Small Finance Bank", "AU", Color(0xFF5A287D), Color(0xFFF26522), Icons.Default.AccountBalance),
    "RBL" to BankBrandInfo("RBL Bank", "RBL", Color(0xFF1A2B6D), Color(0xFFED1C24), Icons.Default.CreditCard),
    "BANDHAN" to BankBrandInfo("Bandhan Bank", "BANDHN", Color(0xFFD31145), Color(0xFF003B71), Icons.Default.AccountBalance),
    "IDBI" to BankBrandInfo("IDBI Bank", "IDBI", Color(0xFF008751), Color(0xFFF37021), Icons.Default.AccountBalance),
    "SC" to BankBrandInfo("Standard Chartered", "SCB", Color(0xFF0072AA), Color(0xFF21AA47), Icons.Default.CreditCard),
    "HSBC" to BankBrandInfo("HSBC Bank", "HSBC", Color(0xFFDB0011), Color(0xFF334155), Icons.Default.CreditCard),
    "JIO" to BankBrandInfo("Jio Payments Bank", "JIO", Color(0xFF0A2885), Color(0xFF00AEEF), Icons.Default.QrCode),
    "AIRTEL" to BankBrandInfo("Airtel Payments Bank", "AIRTEL", Color(0xFFE40000), Color(0xFF334155), Icons.Default.QrCode),
    "PAYTM" to BankBrandInfo("Paytm Payments", "PAYTM", Color(0xFF00BAF2), Color(0xFF002E6E), Icons.Default.QrCode),
    "UPI" to BankBrandInfo("UPI / BHIM", "UPI", Color(0xFF0F7540), Color(0xFFF37920), Icons.Default.SyncAlt),
    "CASH" to BankBrandInfo("Cash Wallet", "CASH", Color(0xFF2E7D32), Color(0xFF4CAF50), Icons.Default.Payments),
    "OTHER" to BankBrandInfo("Bank Account", "BANK", Color(0xFF475569), Color(0xFF64748B), Icons.Default.AccountBalance)
)

/**
 * Always returns a brand and never throws for any input, because every path ends at the OTHER
 * entry.
 */
fun getBankBrand(bankName: String?): BankBrandInfo {
    // Null goes straight to OTHER. Otherwise the name is uppercased and then trimmed, so "  hdfc
    // " becomes "HDFC" and hits the exact key. A blank string becomes "", which misses the exact
    // lookup and contains no key, so it also ends at OTHER.
    val key = bankName?.uppercase()?.trim() ?: "OTHER"
    // Resolves in three steps: exact key, then the first key contained in the name, then OTHER.
    // For example, "HDFC Credit Card" becomes "HDFC CREDIT CARD", which has no exact match; the
    // scan passes SBI, finds HDFC, and returns the HDFC Bank entry. The final !! holds because
    // OTHER is a literal key in BANK_BRANDS.
    return BANK_BRANDS[key] 
        ?: BANK_BRANDS.entries.find { e -> key.contains(e.key) }?.value 
        ?: BANK_BRANDS["OTHER"]!!
}

/**
 * Draws a square lettermark tile for any bank name; unrecognised names show the gray OTHER tile
 * with the text "BANK".
 */
@Composable
fun BankLogoBadge(
    bankName: String,
    size: Dp = 44.dp,
    shape: Shape = RoundedCornerShape(12.dp)
) {
    // The lookup is repeated on every recomposition; it is only map reads and substring checks,
    // with no remembered state.
    val bankBrand = getBankBrand(bankName)

    // Clip comes before background so the fill takes the shape's rounded corners. The border is
    // given the same shape so its outline follows those corners. It uses the secondary colour at
    // half alpha so it blends with the primary fill.
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(bankBrand.primaryColor)
            .border(1.dp, bankBrand.secondaryColor.copy(alpha = 0.5f), shape),
        contentAlignment = Alignment.Center
    ) {
        // Lettermark logo
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The text size depends on the badge size. The default 44.dp and anything larger get
            // 11.sp; for example, a 36.dp badge gets 9.sp. White text is drawn on every brand's
            // primary colour.
            Text(
                text = bankBrand.shortCode,
                color = Color.White,
                fontSize = if (size >= 44.dp) 11.sp else 9.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 0.5.sp
            )
        }
    }
}

// -----------------------------------------------------------------------
// 2. Complete Category Icon & Color Catalog (Covering Expenses, Income, Transfers)
// -----------------------------------------------------------------------
data class CategoryMeta(val name: String, val icon: ImageVector, val color: Color)

/**
 * Keys are what getCategoryMeta matches against, and the name field is the label shown, which can
 * differ. For example, the key "Food" displays as "Food & Dining" and "Pocket Money" displays as
 * "Allowance". The "Other" entry must remain, because getCategoryMeta dereferences it with !!.
 */
val CATEGORY_META_MAP = mapOf(
    // Common/Groceries/Snacks
    "Groceries" to CategoryMeta("Groceries", Icons.Default.LocalGroceryStore, Color(0xFF2E7D32)),
    "Food" to CategoryMeta("Food & Dining", Icons.Default.Restaurant, Color(0xFFE65100)),
    "Snacks" to CategoryMeta("Snacks & Tea", Icons.Default.Fastfood, Color(0xFFF97316)),
    "Fuel" to CategoryMeta("Fuel & EV", Icons.Default.LocalGasStation, Color(0xFFEA580C)),
    "Transport" to CategoryMeta("Transport & Cab", Icons.Default.DirectionsCar, Color(0xFF0284C7)),
    "Shopping" to CategoryMeta("Shopping", Icons.Default.ShoppingBag, Color(0xFF7C3AED)),
    "Store" to CategoryMeta("General Store", Icons.Default.Store, Color(0xFF8B5CF6)),
    "Bills" to CategoryMeta("Bills & Utilities", Icons.Default.ReceiptLong, Color(0xFFD97706)),
    "Mobile & Wi-Fi" to CategoryMeta("Mobile & Wi-Fi", Icons.Default.Wifi, Color(0xFF0891B2)),
    "Rent" to CategoryMeta("Rent & Housing", Icons.Default.Home, Color(0xFF9333EA)),
    "EMI & Loan" to CategoryMeta("EMI & Loans", Icons.Default.CreditScore, Color(0xFFB91C1C)),
    "Health" to CategoryMeta("Health & Medical", Icons.Default.LocalHospital, Color(0xFFDC2626)),
    "Fitness" to CategoryMeta("Fitness & Gym", Icons.Default.FitnessCenter, Color(0xFF0D9488)),
    "Entertainment" to CategoryMeta("Entertainment", Icons.Default.Theaters, Color(0xFFDB2777)),
    "Subscriptions" to CategoryMeta("Subscriptions", Icons.Default.Subscriptions, Color(0xFF4F46E5)),
    "Travel" to CategoryMeta("Travel & Trips", Icons.Default.Flight, Color(0xFF0284C7)),
    "Education" to CategoryMeta("Education", Icons.Default.School, Color(0xFF4338CA)),
    "Personal Care" to CategoryMeta("Personal Care", Icons.Default.Spa, Color(0xFFEC4899)),
    "Friends" to CategoryMeta("Friends & Social", Icons.Default.Groups, Color(0xFF6366F1)),
    "Gifts & Charity" to CategoryMeta("Gifts & Charity", Icons.Default.CardGiftcard, Color(0xFFF59E0B)),
    "Insurance" to CategoryMeta("Insurance", Icons.Default.HealthAndSafety, Color(0xFF0369A1)),
    "Taxes & Fees" to CategoryMeta("Taxes & Fees", Icons.Default.AccountBalance, Color(0xFF64748B)),
    "Home & Repair" to CategoryMeta("Home & Repair", Icons.Default.Build, Color(0xFF78350F)),
    "Pets" to CategoryMeta("Pets", Icons.Default.Pets, Color(0xFF854D0E)),
    "Cash" to CategoryMeta("Cash / ATM", Icons.Default.LocalAtm, Color(0xFF0D9488)),
    "Investment" to CategoryMeta("Investment & SIP", Icons.Default.TrendingUp, Color(0xFF16A34A)),
    "Transfer" to CategoryMeta("Transfer", Icons.Default.SwapHoriz, Color(0xFF2563EB)),

    // Incomes
    "Salary" to CategoryMeta("Salary", Icons.Default.Payments, Color(0xFF059669)),
    "Freelance" to CategoryMeta("Freelance", Icons.Default.LaptopMac, Color(0xFF10B981)),
    "Business" to CategoryMeta("Business", Icons.Default.Storefront, Color(0xFF047857)),
    "Dividends" to CategoryMeta("Dividends", Icons.Default.ShowChart, Color(0xFF16A34A)),
    "Interest" to CategoryMeta("Interest Earned", Icons.Default.Savings, Color(0xFF0D9488)),
    "Cashback" to CategoryMeta("Cashback & Rewards", Icons.Default.Redeem, Color(0xFFF59E0B)),
    "Bonus" to CategoryMeta("Bonus", Icons.Default.EmojiEvents, Color(0xFFD97706)),
    "Rental Income" to CategoryMeta("Rental Income", Icons.Default.Apartment, Color(0xFF0284C7)),
    "Refund" to CategoryMeta("Refund & Reversal", Icons.Default.Replay, Color(0xFF0EA5E9)),
    "Gift Received" to CategoryMeta("Gift Received", Icons.Default.VolunteerActivism, Color(0xFFEC4899)),
    "Pocket Money" to CategoryMeta("Allowance", Icons.Default.AccountBalanceWallet, Color(0xFF6366F1)),

    // Defaults
    "Other" to CategoryMeta("Other", Icons.Default.Category, Color(0xFF64748B))
)

// Color options for custom or unknown categories, picked by the name's hash
private val CUSTOM_CATEGORY_COLORS = listOf(
    Color(0xFF0284C7), // Sky Blue
    Color(0xFF7C3AED), // Violet
    Color(0xFF059669), // Emerald
    Color(0xFFD97706), // Amber
    Color(0xFFDB2777), // Pink
    Color(0xFF4F46E5), // Indigo
    Color(0xFF0D9488), // Teal
    Color(0xFFE11D48), // Rose
    Color(0xFFEA580C), // Orange
    Color(0xFF2563EB)  // Blue
)

// Premium heuristic category meta resolver from string to icons/colors dynamically
fun getCategoryMeta(categoryName: String?): CategoryMeta {
    // Null, empty and whitespace-only names all resolve to the Other entry before any matching is
    // tried.
    if (categoryName.isNullOrBlank()) return CATEGORY_META_MAP["Other"]!!
    
    // First exact lookup
    CATEGORY_META_MAP[categoryName]?.let { return it }
    
    // Second case-insensitive lookup
    CATEGORY_META_MAP.entries.find { it.key.equals(categoryName, ignoreCase = true) }?.let {
        // A case-insensitive hit returns the map's own entry, so "salary" displays as "Salary"
        // with the stored icon and colour rather than keeping the caller's spelling.
        return it.value
    }

    // Third fuzzy keyword analyzer, using specialized icons for keywords:
    val lower = categoryName.lowercase()
    // Masking with 0x7FFFFFFF clears the sign bit, so the modulo always gives an index from 0 to
    // 9; a negative hash would otherwise give a negative index and throw. For example, a hash of
    // -7 masks to 2147483641, and % 10 gives 1, which is Violet. Hashing the lowercased text gives
    // the same colour regardless of the caller's casing.
    val colorIndex = (lower.hashCode() and 0x7FFFFFFF) % CUSTOM_CATEGORY_COLORS.size
    // This is computed for every keyword-path call but only used by the final unmatched branch.
    val fallbackColor = CUSTOM_CATEGORY_COLORS[colorIndex]

    // Branches are tested top to bottom with substring checks, and the first match wins, so moving
    // a branch changes results for names containing several keywords. Every keyword result keeps
    // the caller's original name as its label and uses a fixed colour rather than the hashed one.
    return when {
        // Daily Essentials
        lower.contains("grocer") || lower.contains("blinkit") || lower.contains("zepto") || lower.contains("dairy") ->
            CategoryMeta(categoryName, Icons.Default.LocalGroceryStore, Color(0xFF2E7D32))
        // This runs before the snack rule, so "snacks and tea" contains "tea" and gets the cafe
        // icon, not Fastfood.
        lower.contains("chai") || lower.contains("tea") || lower.contains("coffee") || lower.contains("cafe") ->
            CategoryMeta(categoryName, Icons.Default.LocalCafe, Color(0xFF9A3412))
        // This is reached only when none of the cafe words appear earlier in the name.
        lower.contains("snack") || lower.contains("momo") || lower.contains("samosa") ->
            CategoryMeta(categoryName, Icons.Default.Fastfood, Color(0xFFF97316))
        // "rest" is accepted only when "interest" is absent. So "Restaurant bill" gets the dining
        // icon here, while "interest earned" skips this branch and reaches the interest rule
        // further down.
        lower.contains("mess") || lower.contains("tiffin") || lower.contains("canteen") || lower.contains("food") || lower.contains("swiggy") || lower.contains("zomato") || (lower.contains("rest") && !lower.contains("interest")) ->
            CategoryMeta(categoryName, Icons.Default.Restaurant, Color(0xFFE65100))
        // Laundry words are checked before the store and shopping rules, so a name with both gets
        // the laundry icon.
        lower.contains("laundry") || lower.contains("wash") || lower.contains("iron") ->
            CategoryMeta(categoryName, Icons.Default.LocalLaundryService, Color(0xFF0284C7))
        // This precedes the shop rule, so "Supermart Shopping" matches "mart" here and gets the
        // Store icon rather than ShoppingBag.
        lower.contains("store") || lower.contains("mart") ->
            CategoryMeta(categoryName, Icons.Default.Store, Color(0xFF8B5CF6))
        // Matches both "friend" and "friends", reproducing the Friends map entry's icon and colour
        // for free-form names.
        lower.contains("friend") ->
            CategoryMeta(categoryName, Icons.Default.Groups, Color(0xFF6366F1))

        // Transportation & Shopping
        lower.contains("fuel") || lower.contains("petrol") || lower.contains("diesel") ->
            CategoryMeta(categoryName, Icons.Default.LocalGasStation, Color(0xFFEA580C))
        // This comes after the fuel rule, so "petrol for auto" is caught by "petrol" first and
        // gets the gas station icon.
        lower.contains("transport") || lower.contains("uber") || lower.contains("ola") || lower.contains("metro") || lower.contains("auto") ->
            CategoryMeta(categoryName, Icons.Default.DirectionsCar, Color(0xFF0284C7))
        // Clothing and marketplace names share the Shopping map entry's icon and colour.
        lower.contains("shop") || lower.contains("amazon") || lower.contains("flipkart") || lower.contains("myntra") || lower.contains("cloth") ->
            CategoryMeta(categoryName, Icons.Default.ShoppingBag, Color(0xFF7C3AED))

        // Bills & Services
        lower.contains("wifi") || lower.contains("broadband") || lower.contains("mobile") || lower.contains("recharge") ->
            CategoryMeta(categoryName, Icons.Default.Wifi, Color(0xFF0891B2))
        // This follows the connectivity rule, so "mobile bill" matches "mobile" first and gets the
        // Wifi icon instead of the receipt.
        lower.contains("bill") || lower.contains("electric") || lower.contains("utility") ->
            CategoryMeta(categoryName, Icons.Default.ReceiptLong, Color(0xFFD97706))
        // Names with both loan and bill words, such as "loan bill", resolve to the receipt icon
        // above, because the bill rule is tested first.
        lower.contains("emi") || lower.contains("loan") ->
            CategoryMeta(categoryName, Icons.Default.CreditScore, Color(0xFFB91C1C))

        // Income & Rewards
        lower.contains("salary") || lower.contains("payroll") || lower.contains("stipend") ->
            CategoryMeta(categoryName, Icons.Default.Payments, Color(0xFF059669))
        // Each income rule mirrors the icon and colour of the matching income entry in
        // CATEGORY_META_MAP, so free-form names look the same as the listed ones.
        lower.contains("freelance") || lower.contains("consult") ->
            CategoryMeta(categoryName, Icons.Default.LaptopMac, Color(0xFF10B981))
        lower.contains("business") ->
            CategoryMeta(categoryName, Icons.Default.Storefront, Color(0xFF047857))
        lower.contains("dividend") ->
            CategoryMeta(categoryName, Icons.Default.ShowChart, Color(0xFF16A34A))
        // This branch is reachable for names like "interest earned" only because the dining rule
        // excludes "interest".
        lower.contains("interest") ->
            CategoryMeta(categoryName, Icons.Default.Savings, Color(0xFF0D9488))
        lower.contains("cashback") || lower.contains("reward") ->
            CategoryMeta(categoryName, Icons.Default.Redeem, Color(0xFFF59E0B))
        lower.contains("bonus") ->
            CategoryMeta(categoryName, Icons.Default.EmojiEvents, Color(0xFFD97706))
        // "refund" matches words such as "refunds" and "refunded" as well, all with the Replay
        // icon.
        lower.contains("refund") ->
            CategoryMeta(categoryName, Icons.Default.Replay, Color(0xFF0EA5E9))

        // Health, Leisure & Housing
        lower.contains("health") || lower.contains("medical") || lower.contains("pharmacy") || lower.contains("hospital") || lower.contains("doctor") ->
            CategoryMeta(categoryName, Icons.Default.LocalHospital, Color(0xFFDC2626))
        // The short "fit" also matches "fitness" and any longer word containing those letters.
        lower.contains("gym") || lower.contains("fit") || lower.contains("protein") ->
            CategoryMeta(categoryName, Icons.Default.FitnessCenter, Color(0xFF0D9488))
        // Streaming and cinema words share the Entertainment entry's icon and colour.
        lower.contains("movie") || lower.contains("cinema") || lower.contains("entertain") || lower.contains("netflix") ->
            CategoryMeta(categoryName, Icons.Default.Theaters, Color(0xFFDB2777))
        // "game" already covers "gaming"'s stem only partly, so both spellings are checked.
        lower.contains("game") || lower.contains("gaming") ->
            CategoryMeta(categoryName, Icons.Default.SportsEsports, Color(0xFF7C3AED))
        // The prefix "subscri" covers both "subscription" and "subscribe".
        lower.contains("subscri") ->
            CategoryMeta(categoryName, Icons.Default.Subscriptions, Color(0xFF4F46E5))
        // Investment words use the same icon and colour as the Investment map entry.
        lower.contains("invest") || lower.contains("mutual") || lower.contains("stock") || lower.contains("sip") ->
            CategoryMeta(categoryName, Icons.Default.TrendingUp, Color(0xFF16A34A))
        // Any name containing "transfer" gets the Transfer entry's swap icon and colour.
        lower.contains("transfer") ->
            CategoryMeta(categoryName, Icons.Default.SwapHoriz, Color(0xFF2563EB))
        // This must stay above the rent rule, because "rental" contains "rent"; for example,
        // "rental flat" gets the Apartment icon here instead of Home.
        lower.contains("rental") ->
            CategoryMeta(categoryName, Icons.Default.Apartment, Color(0xFF0284C7))
        // Housing names reach this rule only after none of the rental, income or leisure words
        // matched.
        lower.contains("hostel") || lower.contains("pg") || lower.contains("rent") ->
            CategoryMeta(categoryName, Icons.Default.Home, Color(0xFF9333EA))

        // Other keywords
        lower.contains("insur") ->
            CategoryMeta(categoryName, Icons.Default.HealthAndSafety, Color(0xFF0369A1))
        // "tax" also matches longer words containing it, all with the AccountBalance icon used by
        // the Taxes & Fees entry.
        lower.contains("tax") ->
            CategoryMeta(categoryName, Icons.Default.AccountBalance, Color(0xFF64748B))
        // "pet" also matches "pets".
        lower.contains("pet") ->
            CategoryMeta(categoryName, Icons.Default.Pets, Color(0xFF854D0E))
        lower.contains("gift") ->
            CategoryMeta(categoryName, Icons.Default.CardGiftcard, Color(0xFFF59E0B))
        // "care" catches names like "skin care" and "self care" as well as the Personal Care
        // wording.
        lower.contains("care") || lower.contains("salon") || lower.contains("haircut") ->
            CategoryMeta(categoryName, Icons.Default.Spa, Color(0xFFEC4899))
        lower.contains("repair") || lower.contains("plumb") ->
            CategoryMeta(categoryName, Icons.Default.Build, Color(0xFF78350F))
        // Cash words are checked late, so "cashback" is caught earlier by the rewards rule and
        // never reaches here.
        lower.contains("atm") || lower.contains("cash") ->
            CategoryMeta(categoryName, Icons.Default.LocalAtm, Color(0xFF0D9488))
        // Study-material words get the MenuBook icon, which is not used by any map entry; they are
        // checked before the broader education rule.
        lower.contains("book") || lower.contains("stationery") || lower.contains("tuition") || lower.contains("course") ->
            CategoryMeta(categoryName, Icons.Default.MenuBook, Color(0xFF4338CA))
        // This uses the same icon and colour as the Education map entry.
        lower.contains("educat") || lower.contains("school") || lower.contains("college") ->
            CategoryMeta(categoryName, Icons.Default.School, Color(0xFF4338CA))
        // Travel is the last keyword rule, so any earlier matching word takes precedence over
        // travel words.
        lower.contains("travel") || lower.contains("flight") || lower.contains("irctc") || lower.contains("hotel") || lower.contains("trip") ->
            CategoryMeta(categoryName, Icons.Default.Flight, Color(0xFF0284C7))

        // A name that matches nothing keeps its own text, gets the generic Label icon, and gets
        // the hash-picked colour, so the same custom name always gets the same colour.
        lower == "other" -> CATEGORY_META_MAP["Other"]!!
        else -> CategoryMeta(categoryName, Icons.Default.Label, fallbackColor)
    }
}

/**
 * Draws a round icon badge for any category name, using whatever getCategoryMeta resolves.
 */
@Composable
fun CategoryIconBadge(
    categoryName: String,
    badgeSize: Dp = 44.dp,
    shape: Shape = CircleShape
) {
    // Unknown names still resolve, either to a keyword match or to a Label icon with a hashed
    // colour, so every input renders a badge.
    val catMeta = getCategoryMeta(categoryName)

    // The background is the category colour at 12% alpha while the icon is drawn at full colour,
    // giving a light tile with a strong glyph in the same hue.
    Box(
        modifier = Modifier
            .size(badgeSize)
            .clip(shape)
            .background(catMeta.color.copy(alpha = 0.12f)),
        contentAlignment = Alignment.Center
    ) {
        // The icon is scaled to 52% of the badge, so the default 44.dp gives 22.88.dp. The content
        // description is the resolved name: the map label for map hits, such as "Food & Dining",
        // or the caller's own text for keyword and fallback results.
        Icon(
            imageVector = catMeta.icon,
            contentDescription = catMeta.name,
            modifier = Modifier.size(badgeSize * 0.52f),
            tint = catMeta.color
        )
    }
}
