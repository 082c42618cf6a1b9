package de.pelletro.essx;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The README's start for tests: the stand-in server console in a JVM of its own, working in the
 * given folder, typed into line by line.
 */
final class Console {

    private final Process process;
    private final Thread reader;
    private final Writer input;
    private final StringBuffer output = new StringBuffer();

    Console(Path dir, String modrinthApi, String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-Dessx.modrinth.api=" + modrinthApi,
                "-cp", System.getProperty("java.class.path"), "standin.ServerConsole"));
        command.addAll(List.of(args));
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), UTF_8);
        reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8))) {
                lines.lines().forEach(line -> output.append(line).append('\n'));
            } catch (IOException e) {
                output.append(e).append('\n');
            }
        });
        reader.start();
    }

    /** Starts a server whose update check fails at once, and waits for that failure. */
    static Console start(Path dir, String... args) throws Exception {
        Console console = new Console(dir, "http://127.0.0.1:" + closedPort() + "/v2", args);
        console.await("[ESSX] Update check failed");
        return console;
    }

    /** Runs the lines on a new server in dir and returns all that it printed. */
    static String run(Path dir, String... lines) throws Exception {
        return start(dir).stop(lines);
    }

    /** Sets allow_essx_commands in dir's config, so the essx commands are registered. */
    static Path withEssxCommands(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config/ESSX"));
        Files.writeString(dir.resolve("config/ESSX/essx_config.json"), "{\"allow_essx_commands\": true}");
        return dir;
    }

    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    void await(String text) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!output.toString().contains(text)) {
            if (System.nanoTime() > end || !process.isAlive()) fail("No \"" + text + "\" in:\n" + output);
            Thread.sleep(20);
        }
    }

    /** Types the lines and stop, and returns all that the server printed. */
    String stop(String... lines) throws Exception {
        for (String line : lines) input.write(line + "\n");
        input.write("stop\n");
        input.flush();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the server did not stop:\n" + output);
        reader.join();
        return output.toString();
    }

    /** The position that the last "list" showed for the player. */
    static String position(String output, String player) {
        Matcher matcher = Pattern.compile("(?m)^" + player + ": .* at (.+)$").matcher(output);
        String position = null;
        while (matcher.find()) position = matcher.group(1);
        return position;
    }

    static void assertContains(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), "No \"" + text + "\" in:\n" + output);
        }
    }
}
