/*
 * Keeps one long-lived sh process so several shell commands run without starting a process for
 * each. runCommand writes a command, then an echo of a timestamped end marker, and reads stdout
 * lines until the marker comes back, so calls must not overlap on the shared stream.
 * runShellCommand wraps it and, on an I/O failure, reruns the command in a separate sh -c process.
 * close ends the shell and must come after the last command.
 */
package com.renvozo.library.appcia.diskspace.collect;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Shell会话管理器，负责创建和管理Shell会话。
 */
public class ShellSessionManager {
    private static final String TAG = "ShellSessionManager";

    private final Process process;
    private final BufferedWriter writer;
    private final BufferedReader reader;
    private final BufferedReader errorReader;

    /**
     * 构造函数，初始化Shell会话。
     *
     * @throws IOException 如果无法创建Shell进程或流
     */
    public ShellSessionManager() throws IOException {
        // The setup line written below is only buffered until the first flush, but it still
        // reaches the shell ahead of any command because it was written first.
        this.process = Runtime.getRuntime().exec(new String[]{"sh"});
        this.writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8));
        this.reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        this.errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
        // The session's stderr is discarded, as processLevel's du does, so a command that writes
        // much of it cannot fill the unread pipe and stop the shell before it echoes the end marker.
        writer.write("exec 2>/dev/null");
        writer.newLine();
    }

    /**
     * 关闭Shell会话，释放相关资源。
     */
    public void close() {
        try {
            // Asking the shell to exit lets it end on its own; every shutdown failure is ignored
            // and the process is destroyed regardless, so the session cannot be used afterwards.
            writer.write("exit");
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            // 忽略异常
        } finally {
            try {
                writer.close();
            } catch (Exception e) {
                // 忽略异常
            }
            try {
                reader.close();
            } catch (Exception e) {
                // 忽略异常
            }
            try {
                errorReader.close();
            } catch (Exception e) {
                // 忽略异常
            }
            process.destroy();
        }
    }

    /**
     * 在当前Shell会话中执行命令并返回输出结果（用于复杂命令）。
     * 使用唯一标记检测命令执行完成。
     *
     * @param command 要执行的复杂Shell命令
     * @return 命令的标准输出结果列表
     * @throws IOException 如果执行过程中发生I/O错误
     */
    public List<String> runCommand(String command) throws IOException {
        // 生成唯一的命令结束标记
        String endMarker = "COMMAND_END_MARKER_" + System.currentTimeMillis();

        // 写入主命令
        writer.write(command);
        writer.newLine();

        // 写入结束标记命令
        writer.write("echo " + endMarker);
        writer.newLine();
        writer.flush();

        List<String> output = new ArrayList<>();
        String line;
        // 读取直到遇到结束标记；输出末行没有换行时，标记接在该行之后
        while ((line = reader.readLine()) != null) {
            if (line.endsWith(endMarker)) {
                if (line.length() > endMarker.length()) {
                    output.add(line.substring(0, line.length() - endMarker.length()));
                }
                break;
            }
            output.add(line);
        }

        // 读取错误输出（非阻塞）
        while (errorReader.ready()) {
            line = errorReader.readLine();
            if (line == null) {
                break;
            }
            AppCIALog.w1(TAG, line);
        }

        return output;
    }

    /**
     * 在当前Shell会话中执行命令并返回输出结果。
     *
     * @param command 要执行的Shell命令
     * @return 命令的标准输出结果列表
     */
    public List<String> runShellCommand(String command) {
        // Never throws: if both the session and the fallback fail, the lines gathered so far,
        // possibly none, are returned.
        List<String> output = new ArrayList<>();
        try {
            output = runCommand(command);
            AppCIALog.d1(TAG, "Command executed using new shell process.");
        } catch (IOException e) {
            AppCIALog.w1(TAG, "runShellCommand error: " + e.getMessage());
            try {
                // The fallback starts from the still-empty list in a separate sh -c process, its
                // stderr discarded as the session's is. It reads stdout fully, then waits for exit.
                Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", "exec 2>/dev/null; " + command});
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.add(line);
                }
                reader.close();
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
                String errorLine;
                while ((errorLine = errorReader.readLine()) != null) {
                    AppCIALog.w1(TAG, errorLine);
                }
                errorReader.close();
                process.waitFor();
            } catch (Exception ex) {
                AppCIALog.w1(TAG, "Fallback runShellCommand error: " + ex.getMessage());
            }
        }
        return output;
    }
}
