package atam.sahin.resimeslestirme;

/**
 * A language's code and its name.
 */
public class LanguageDetail {

	public final String code;

	public final String name;

	public LanguageDetail(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
