// Stand-in for the platform's logger: prints to stderr, {} filled with the args in turn; a
// Throwable left over is printed with its stack trace.
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        print("INFO", message, args);
    }

    public void warn(String message, Object... args) {
        print("WARN", message, args);
    }

    public void error(String message, Object... args) {
        print("ERROR", message, args);
    }

    private void print(String level, String message, Object... args) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        int used = 0;
        for (int at = text.indexOf("{}"); at >= 0 && used < args.length; at = text.indexOf("{}", at)) {
            String arg = String.valueOf(args[used++]);
            text.replace(at, at + 2, arg);
            at += arg.length();
        }
        System.err.println(level + " " + name + " - " + text);
        if (used < args.length && args[args.length - 1] instanceof Throwable) {
            ((Throwable) args[args.length - 1]).printStackTrace();
        }
    }
}
