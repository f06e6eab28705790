package printer;

/**
 * Fixed ESC/POS byte sequences that are written after the printed text.
 */
public abstract class PrinterCommands {

    // ESC/POS: GS V m (0=full, 1=partial)
    public static final byte[] CUT_COMMAND = new byte[] { 0x1D, 0x56, 0x01 };

    // ESC/POS: ESC p m t1 t2 (kick drawer, pin 2)
    public static final byte[] DRAWER_KICK_COMMAND = new byte[] { 0x1B, 0x70, 0x00, 0x3C,
            (byte) 0xFF };
}
