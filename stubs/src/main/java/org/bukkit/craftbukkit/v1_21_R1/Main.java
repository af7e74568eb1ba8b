// Stand-in server's start program (stands in for CraftBukkit's Main): run in a server folder, it
// enables the stand-in plug-ins named as arguments (default Vault) and plugins/*.jar, then runs
// console lines from standard input until `stop` or the end of input.
package org.bukkit.craftbukkit.v1_21_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        File serverDir = new File(".").getAbsoluteFile();
        File[] jars = new File(serverDir, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) Arrays.sort(jars);
        List<File> pluginFiles = jars == null ? List.of() : Arrays.asList(jars);
        CraftServer server = CraftServer.start(serverDir, pluginFiles, args.length == 0 ? List.of("Vault") : Arrays.asList(args), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line);
        }
        server.shutdown();
        // Plug-ins may leave threads of their own running.
        System.exit(0);
    }
}
