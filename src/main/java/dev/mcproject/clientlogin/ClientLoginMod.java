/*
 * Client-only Forge entry point that accepts any server version on 1.12.2. On init it creates the
 * channel named by LoginMessages.CHANNEL and builds a single LoginConnection over it, using the
 * Forge config directory. It then registers that one instance both on the channel and on the main
 * event bus, so channel packets and game events share its login state.
 */
package dev.mcproject.clientlogin;

import dev.mcproject.clientlogin.channel.LoginMessages;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Клиентская часть входа через сайт с доверенным устройством.
 */
@Mod(
        modid = Tags.MOD_ID,
        name = Tags.MOD_NAME,
        version = Tags.VERSION,
        clientSideOnly = true,
        acceptableRemoteVersions = "*",
        acceptedMinecraftVersions = "[1.12.2]"
)
public final class ClientLoginMod {

    /**
     * Shared by Browser, Foreground and LoginConnection for their log lines.
     */
    public static final Logger LOGGER = LogManager.getLogger("ClientLogin");

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        FMLEventChannel channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(LoginMessages.CHANNEL);
        LoginConnection connection = new LoginConnection(
                channel,
                Loader.instance().getConfigDir());
        // The same object goes on both buses. Registering a second instance would split nick, key
        // and readySent state.
        channel.register(connection);
        MinecraftForge.EVENT_BUS.register(connection);
        LOGGER.info("clientlogin {}: канал {}", Tags.VERSION, LoginMessages.CHANNEL);
    }
}
