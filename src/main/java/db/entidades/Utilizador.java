/*
 * Holds the user type and the two establishment ids that the searches use to choose plans. In the
 * tests, a type 6 user with gestor 2 sees only establishment 2's follow-up plans.
 */
package db.entidades;

public class Utilizador {
	private Integer tipo;
	private Integer estabelecimento_id;
	private Integer estabelecimento_gestor;

	public Integer getTipo() { return tipo; }
	public void setTipo(Integer tipo) { this.tipo = tipo; }

	public Integer getEstabelecimento_id() { return estabelecimento_id; }
	public void setEstabelecimento_id(Integer estabelecimento_id) { this.estabelecimento_id = estabelecimento_id; }

	public Integer getEstabelecimento_gestor() { return estabelecimento_gestor; }
	public void setEstabelecimento_gestor(Integer estabelecimento_gestor) { this.estabelecimento_gestor = estabelecimento_gestor; }
}
