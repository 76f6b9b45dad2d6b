package com.renvozo.belrovio.business.creation

import androidx.test.core.app.ApplicationProvider
import app.AppContextHolder
import com.renvozo.belrovio.foundation.service.upload.ResourceUploadManager
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.puff.PuffConfig
import upload.strategy.PuffClient
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import start.AppHost
import stubserver.StubServer

class CreationTestApp : AppContextHolder()

/** The creation tests' wiring against the stub server, and the photo the album hands over. */
object CreationData {
    /** Logs [uid] in on the stub server and wires the creation repository as the app's start does. */
    fun wire(uid: String) {
        AppHost.startServer()
        val token = StubServer.state().login(uid)
        val identity = object : UserIdentity {
            override val uid = uid
            override val signature = token
        }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // As the app's start does: the account SDK keeps the signed-in token, the uploader gets
        // its Puff client.
        AccountSdkTokenKeeperUtils.keepAccessToken(
            AccountSdkLoginConnectBean().apply { access_token = token; expires_at = Long.MAX_VALUE / 2 },
            MTAccount.getHostClientId(),
        )
        ResourceUploadManager.puffClient = PuffClient.create(PuffConfig.Builder(app).config)
        val client = RemoteApiClient(identity, ClientInfo(ClientPlatform.ANDROID), RemoteDataSourceConfig(ServerEnvironment.RELEASE),
            RequestSigner(app), ClientInstallInfo("belrovio_android", app.packageName))
        CreationRepository.dataSource = ApiCreationDataSource(client, AndroidImageUploader())
    }

    /** A two-colour photo file, as the album hands one over. */
    fun photo(): LocalImageAsset {
        val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 40) for (y in 0 until 40) image.setRGB(x, y, if (x < 20) 0xFBED56 else 0x01ACEB)
        val file = File.createTempFile("photo", ".png").apply { ImageIO.write(image, "png", this) }
        return LocalImageAsset(file.absolutePath)
    }

    /** A photo of a bead sheet: 10×10 cells of 10 px, yellow and blue in turn below a white top row, on a white ground one cell wide. */
    fun sheet(): LocalImageAsset {
        val image = BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 120) for (y in 0 until 120) {
            val column = x / 10
            val row = y / 10
            image.setRGB(x, y, if (column !in 1..10 || row !in 2..10) 0xFFFFFF else if ((column + row) % 2 == 0) 0xFBED56 else 0x01ACEB)
        }
        val file = File.createTempFile("sheet", ".png").apply { ImageIO.write(image, "png", this) }
        return LocalImageAsset(file.absolutePath)
    }
}
