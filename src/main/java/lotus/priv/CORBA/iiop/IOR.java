package lotus.priv.CORBA.iiop;

// An object reference: type id and one IIOP profile.
public class IOR {
	private String typeId;
	private Profile profile;

	public IOR(String t, Profile p) { typeId = t; profile = p; }

	public void write(IIOPOutputStream os) {
		os.write_string(typeId);
		// Exactly one profile, tagged as IIOP, with its body as an encapsulation.
		os.write_long(1);
		os.write_long(0); // TAG_INTERNET_IOP
		os.write_octets(profile.toEncapsulation());
	}
}
