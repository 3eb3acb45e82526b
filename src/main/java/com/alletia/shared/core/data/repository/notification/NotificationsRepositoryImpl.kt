/*
 * Shows desktop notifications as info balloons on one system tray icon, which is created lazily
 * the first time a message is sent. An icon already in the tray with the same tooltip is reused,
 * so repeated instances don't add duplicates. If the tray is unsupported or adding the icon fails,
 * the icon stays null and every send returns a failed Result.
 */
package com.alletia.shared.core.data.repository.notification

import com.alletia.shared.core.domain.repository.notification.NotificationsRepository
import java.awt.AWTException
import java.awt.Image
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon

class NotificationsRepositoryImpl : NotificationsRepository {
    /**
     * Computed once on first access, and a null result is cached too, so later sends never retry
     * tray setup.
     */
    private val trayIcon: TrayIcon? by lazy { initTrayIcon() }

    override fun sendNotification(message: String): Result<Unit> {
        return runCatching {
            val icon = trayIcon ?: error("SystemTray is not supported on this platform")
            icon.displayMessage(
                /* caption = */ "SiriusVPN",
                /* text = */ message,
                /* messageType = */ TrayIcon.MessageType.INFO,
            )
        }
    }

    private fun initTrayIcon(): TrayIcon? {
        if (!SystemTray.isSupported()) return null

        val tray = SystemTray.getSystemTray()

        // Matching by tooltip lets another instance of this class reuse the icon instead of adding
        // a second one.
        val existing = tray.trayIcons.firstOrNull { it.toolTip == TRAY_TOOLTIP }
        if (existing != null) return existing

        val image: Image = Toolkit.getDefaultToolkit()
            .createImage(javaClass.getResource("/icon/notification_icon.png"))
            ?: run {
                Toolkit.getDefaultToolkit().createImage(ByteArray(0))
            }

        val icon = TrayIcon(image, TRAY_TOOLTIP).apply {
            isImageAutoSize = true
        }

        return try {
            tray.add(icon)
            icon
        } catch (_: AWTException) {
            null
        }
    }

    companion object {
        private const val TRAY_TOOLTIP = "SiriusVPN"
    }
}
