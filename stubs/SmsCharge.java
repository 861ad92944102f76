// Stand-in for the SMS charging service that sells the game's items; the real service cannot be
// reached from here. It answers unpaid, always: only test code sets paid.
final class SmsCharge {
    static boolean paid;

    /** Asks to charge for item id; true when it was paid. */
    static boolean charge(int id) {
        return paid;
    }
}
