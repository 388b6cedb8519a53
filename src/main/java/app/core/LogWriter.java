package app.core;

import java.io.Writer;

/**
 * Writer that collects characters line by line; each completed line is
 * taken out of the buffer and dropped.
 */
@Deprecated
public class LogWriter extends Writer
{
    public final String tag;
    public StringBuilder buffer;

    public LogWriter(String tag)
    {
        super();

        this.tag = tag;
        this.buffer = new StringBuilder(128);
    }

    @Override
    public void close()
    {
        flushBuffer();
    }

    @Override
    public void flush()
    {
        flushBuffer();
    }

    /**
     * Splits input on '\n'. The newline is never stored, and a '\r' before it stays in the line.
     */
    @Override
    public void write(char[] buffer, int offset, int count)
    {
        char c;

        for (int i = 0; i < count; i++)
        {
            c = buffer[offset + i];

            if (c == '\n')
            {
                flushBuffer();
            } else
            {
                this.buffer.append(c);
            }
        }
    }

    /**
     * Clears the current buffer
     */
    public final void flushBuffer()
    {
        if (buffer.length() > 0)
        {
            buffer.delete(0, buffer.length());
        }
    }
}
